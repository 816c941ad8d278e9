// Stand-in for the maker's risk engine (eltavan.riskEngine), which no registry serves.
package eltavan.riskEngine.var.dataObject;

public class DatiTitolo {

    /** Unit price. */
    private double pv;
    /** Historical returns, one per scenario. */
    private double[] rendimenti;

    public double getPv() {
        return pv;
    }

    public void setPv(double pv) {
        this.pv = pv;
    }

    public double[] getRendimenti() {
        return rendimenti;
    }

    public void setRendimenti(double[] rendimenti) {
        this.rendimenti = rendimenti;
    }
}
