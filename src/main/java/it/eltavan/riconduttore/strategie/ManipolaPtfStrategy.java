package it.eltavan.riconduttore.strategie;

/**
 * Base of the strategies that change the requests of a portfolio's saldi: the first firstNumber
 * saldi give capital to the last lastNumber, the i-th scaled by percValore[i].
 */
public abstract class ManipolaPtfStrategy {

    private int firstNumber;
    private int lastNumber;
    private double[] percValore;

    public ManipolaPtfStrategy(int firstNumber, int lastNumber, double[] percValore) {
        this.firstNumber = firstNumber;
        this.lastNumber = lastNumber;
        this.percValore = percValore;
    }

    public abstract void manipola();

    public int getFirstNumber() {
        return firstNumber;
    }

    public void setFirstNumber(int firstNumber) {
        this.firstNumber = firstNumber;
    }

    public int getLastNumber() {
        return lastNumber;
    }

    public void setLastNumber(int lastNumber) {
        this.lastNumber = lastNumber;
    }

    public double[] getPercValore() {
        return percValore;
    }
}
