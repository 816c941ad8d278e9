package it.eltavan.riconduttore.strategie;

import java.util.ArrayList;
import java.util.List;

import eltavan.riskEngine.var.dataObject.PTF;
import eltavan.riskEngine.var.dataObject.Saldo;

/**
 * Classe che modifica le richieste dei saldi considerati del Portafoglio di
 * opportunita di vendere titoli e comprare altri titoli di peso opposto.
 *
 */
public class ManipolaDoubleSaldoStrategy extends ManipolaPtfStrategy {

    private PTF ptf;
    private double step;

    /**
     * Creates a new instance of ManipolaDoubleSaldoStrategy
     *
     * @param ptf Portafoglio in cui si vanno a modificare i titoli, di solito serve per prendere i totali
     * @param step Indica i coefficienti della percentuale del portafoglio
     */
    public ManipolaDoubleSaldoStrategy(PTF ptf, double step) {
        super(1, 1, new double[]{1, 1});
        this.ptf = ptf;
        this.step = step;
    }

    @Override
    public void manipola() {
        List<Saldo> saldiMaxList = new ArrayList<Saldo>();
        List<Saldo> saldiMinList = new ArrayList<Saldo>();
        if (this.checkIntegritaStrategia(ptf)) {
            int size = ptf.getSaldi().size();
            for (int i = 0; i < size; i++) {
                Saldo saldo = ptf.getSaldi().get(i);
                if (i < this.getFirstNumber()) {
                    saldiMaxList.add(saldo);
                }
                // Picks the last getLastNumber() saldi; with size 5 and 2, indexes 3 and 4.
                if (size - i <= this.getLastNumber()) {
                    saldiMinList.add(saldo);
                }
            }
            for (int i = 0; i < saldiMaxList.size(); i++) {
                Saldo saldoMax = saldiMaxList.get(i);
                Saldo saldoMin = saldiMinList.get(i);
                // Amount moved is the smaller of the saldo's scaled value and step times the
                // portfolio total, e.g. min(100*1, 1000*0.05) = 50. The same amount is added to
                // the paired request, so the total requested is unchanged.
                double valore = Math.min(saldoMax.getValore() * this.getPercValore()[i],
                        ptf.getValore() * step);
                saldoMax.setValoreRichiesta(saldoMax.getValore() - valore);
                saldoMin.setValoreRichiesta(saldoMin.getValore() + valore);
            }
        }
    }

    /**
     *
     * @param ptf portafoglio su cui calcolare la manipolazione
     * @return false se non e implementabile
     */
    private boolean checkIntegritaStrategia(PTF ptf) {
        int minsize = this.getFirstNumber() + this.getLastNumber();
        int saldiSize = ptf.getSaldi().size();
        // With fewer than two saldi no pair exists, so no request is changed.
        if (saldiSize < 2) {
            return false;
        } else if (saldiSize >= minsize) {
            return true;
        } else {
            // troppi pochi saldi: si divide il portafoglio a meta
            this.setFirstNumber(saldiSize / 2);
            this.setLastNumber(saldiSize / 2);
            return true;
        }
    }
}
