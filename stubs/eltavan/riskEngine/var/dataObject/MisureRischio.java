// Stand-in for the maker's risk engine (eltavan.riskEngine), which no registry serves.
package eltavan.riskEngine.var.dataObject;

/**
 * Risk measures in percent. A portfolio carries Varp and CVarp, a saldo MCVarp and MarginalVarp;
 * the others are NaN.
 */
public class MisureRischio {

    private final double varp;
    private final double cVarp;
    private final double mCVarp;
    private final double marginalVarp;

    MisureRischio(double varp, double cVarp, double mCVarp, double marginalVarp) {
        this.varp = varp;
        this.cVarp = cVarp;
        this.mCVarp = mCVarp;
        this.marginalVarp = marginalVarp;
    }

    public double getVarp() {
        return varp;
    }

    public double getCVarp() {
        return cVarp;
    }

    public double getMCVarp() {
        return mCVarp;
    }

    public double getMarginalVarp() {
        return marginalVarp;
    }
}
