// Stand-in for the maker's risk engine (eltavan.riskEngine), which no registry serves.
package eltavan.riskEngine.var.dataObject;

/**
 * A position in a titolo. The request is a countervalue when checkTipoValore is true, otherwise
 * a number of units at the titolo's unit price.
 */
public class Saldo {

    private String codice;
    private Titolo titolo;
    private double valoreRichiesta;
    private boolean checkTipoValore;
    private double valoreTagCtv;
    private MisureRischio misure;

    /** The countervalue, worked out from the request each time it is read. */
    public double getValore() {
        return checkTipoValore ? valoreRichiesta : valoreRichiesta * titolo.getDatiTitolo().getPv();
    }

    public double getValorePv() {
        return getValore();
    }

    public double getValoreEsp() {
        return getValore();
    }

    public String getCodice() {
        return codice;
    }

    public void setCodice(String codice) {
        this.codice = codice;
    }

    public Titolo getTitolo() {
        return titolo;
    }

    public void setTitolo(Titolo titolo) {
        this.titolo = titolo;
    }

    public double getValoreRichiesta() {
        return valoreRichiesta;
    }

    public void setValoreRichiesta(double valoreRichiesta) {
        this.valoreRichiesta = valoreRichiesta;
    }

    public boolean isCheckTipoValore() {
        return checkTipoValore;
    }

    public void setCheckTipoValore(boolean checkTipoValore) {
        this.checkTipoValore = checkTipoValore;
    }

    public double getValoreTagCtv() {
        return valoreTagCtv;
    }

    public void setValoreTagCtv(double valoreTagCtv) {
        this.valoreTagCtv = valoreTagCtv;
    }

    public MisureRischio getMisure() {
        return misure;
    }

    void setMisure(MisureRischio misure) {
        this.misure = misure;
    }
}
