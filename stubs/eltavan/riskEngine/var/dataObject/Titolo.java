// Stand-in for the maker's risk engine (eltavan.riskEngine), which no registry serves.
package eltavan.riskEngine.var.dataObject;

public class Titolo {

    private Anagrafica anagrafica;
    private DatiTitolo datiTitolo;

    public Anagrafica getAnagrafica() {
        return anagrafica;
    }

    public void setAnagrafica(Anagrafica anagrafica) {
        this.anagrafica = anagrafica;
    }

    public DatiTitolo getDatiTitolo() {
        return datiTitolo;
    }

    public void setDatiTitolo(DatiTitolo datiTitolo) {
        this.datiTitolo = datiTitolo;
    }
}
