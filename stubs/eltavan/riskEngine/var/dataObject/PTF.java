// Stand-in for the maker's risk engine (eltavan.riskEngine), which no registry serves.
package eltavan.riskEngine.var.dataObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eltavan.riskEngine.var.ParametriCalcolo;

public class PTF {

    private final List<Saldo> saldi = new ArrayList<Saldo>();
    private MisureRischio misure;

    public void add(Saldo saldo) {
        saldi.add(saldo);
    }

    public List<Saldo> getSaldi() {
        return saldi;
    }

    public double getValore() {
        double valore = 0;
        for (Saldo saldo : saldi) {
            valore += saldo.getValore();
        }
        return valore;
    }

    public double getValoreEsp() {
        double valore = 0;
        for (Saldo saldo : saldi) {
            valore += saldo.getValoreEsp();
        }
        return valore;
    }

    public MisureRischio getMisure() {
        return misure;
    }

    /**
     * Historical simulation over the titoli's returns: the loss in scenario s is
     * -sum_i v_i r_i,s; the tail is the k = max(1, ceil((1 - a) n)) largest losses, VaR the
     * smallest of them and CVaR their mean, both in percent of the portfolio's value.
     */
    public void calcolaTutteMisureRischio(ParametriCalcolo param) {
        int n = saldi.isEmpty() ? 0 : saldi.get(0).getTitolo().getDatiTitolo().getRendimenti().length;
        double valore = getValore();
        double[] perdite = new double[n];
        for (Saldo saldo : saldi) {
            double[] rendimenti = saldo.getTitolo().getDatiTitolo().getRendimenti();
            double valoreSaldo = saldo.getValore();
            for (int s = 0; s < n; s++) {
                perdite[s] -= valoreSaldo * rendimenti[s];
            }
        }
        // The small margin keeps (1 - 0.95) * 100 from rounding up to 6 scenarios.
        int k = Math.max(1, (int) Math.ceil((1 - param.getLivelloConfidenza()) * n - 1e-9));
        Integer[] coda = new Integer[n];
        for (int s = 0; s < n; s++) {
            coda[s] = s;
        }
        Arrays.sort(coda, (s1, s2) -> Double.compare(perdite[s2], perdite[s1]));
        int scenarioVar = coda[k - 1];
        double cvar = 0;
        for (int j = 0; j < k; j++) {
            cvar += perdite[coda[j]] / k;
        }
        misure = new MisureRischio(100 * perdite[scenarioVar] / valore, 100 * cvar / valore, Double.NaN, Double.NaN);
        for (Saldo saldo : saldi) {
            double[] rendimenti = saldo.getTitolo().getDatiTitolo().getRendimenti();
            double perditaCoda = 0;
            for (int j = 0; j < k; j++) {
                perditaCoda -= rendimenti[coda[j]] / k;
            }
            saldo.setMisure(new MisureRischio(Double.NaN, Double.NaN,
                    100 * saldo.getValore() * perditaCoda / valore, -100 * rendimenti[scenarioVar]));
        }
    }
}
