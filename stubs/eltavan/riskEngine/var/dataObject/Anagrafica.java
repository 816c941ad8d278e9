// Stand-in for the maker's risk engine (eltavan.riskEngine), which no registry serves.
package eltavan.riskEngine.var.dataObject;

public class Anagrafica {

    private String descrizione;

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }
}
