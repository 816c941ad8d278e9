package it.eltavan.riconduttore.model;

import eltavan.riskEngine.var.dataObject.Saldo;

/**
 * Oggetto di incapsulamento tra il saldo il coefficiente ed il capita tolto dal
 * capitale totale a disposizione
 */
public class InfoRiconduzione implements Comparable<InfoRiconduzione> {

    private double capitaleDaTorgliere;
    private double lottominimo;
    private Saldo saldo;

    /**
     * Creates a new instance of InfoRiconduzione
     */
    public InfoRiconduzione(Saldo saldo, double capitaleDaTorgliere, double lottominimo) {
        // Plain holder: constructor and setters store values as given, without checks, so saldo
        // may be null and either amount may be zero or negative.
        this.saldo = saldo;
        this.capitaleDaTorgliere = capitaleDaTorgliere;
        this.lottominimo = lottominimo;
    }

    public double getCapitaleDaTorgliere() {
        return capitaleDaTorgliere;
    }

    public void setCapitaleDaTorgliere(double capitaleDaTorgliere) {
        this.capitaleDaTorgliere = capitaleDaTorgliere;
    }

    public double getLottominimo() {
        return lottominimo;
    }

    public void setLottominimo(double lottominimo) {
        this.lottominimo = lottominimo;
    }

    /**
     * Larger capitaleDaTorgliere first: removals come before additions, and the largest addition
     * is last.
     */
    @Override
    public int compareTo(InfoRiconduzione altro) {
        return Double.compare(altro.capitaleDaTorgliere, capitaleDaTorgliere);
    }

    public Saldo getSaldo() {
        return saldo;
    }

    public void setSaldo(Saldo saldo) {
        this.saldo = saldo;
    }
}
