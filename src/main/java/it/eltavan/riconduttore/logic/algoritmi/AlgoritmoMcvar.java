/*
 * Reallocates by recursion, one level per cycle: each level measures the portfolio and logs VaR
 * and adherence to the starting copy. If it has not yet stopped, it moves step × portfolio value
 * from the saldo with the highest marginal CVaR to the one with the lowest. It then recurses on a
 * fresh copy.
 */
package it.eltavan.riconduttore.logic.algoritmi;

import java.util.Iterator;

import org.apache.log4j.Logger;

import eltavan.riskEngine.var.dataObject.PTF;
import eltavan.riskEngine.var.dataObject.Saldo;

class AlgoritmoMcvar extends Algoritmo
{
	private static final Logger LOGGER = Logger.getLogger(AlgoritmoMcvar.class);

	private PTF orig;

	@Override
	public PTF calcola(PTF ptf, double varMax)
	{
		orig = clonaPtf(ptf);
		return calcola(ptf, varMax, 0);
	}

	private PTF calcola(PTF ptf, double varMax, int ciclo)
	{
		calcolaRischio(ptf);

		LOGGER.debug(ciclo + "\t" + ptf.getMisure().getVarp() + "\t"
				+ CalcolatoreAderenza.instance.calcolaAderenza(ptf, orig));

		// Stops when Varp reaches varMax or the cycle count passes maxCicli; with the default 100,
		// levels 0 to 100 perturb and level 101 returns.
		if (ciclo > maxCicli || ptf.getMisure().getVarp() <= varMax)
		{
			return ptf;

		}
		Saldo saldoMax = ptf.getSaldi().get(0);
		Saldo saldoMin = ptf.getSaldi().get(0);
		for (Iterator<Saldo> i = ptf.getSaldi().iterator(); i.hasNext();)
		{
			Saldo saldo = i.next();
			if (isMax(saldo, saldoMax))
			{
				saldoMax = saldo;
			}
			// With the override below, this keeps the saldo with the smallest marginal CVaR.
			if (isMax(saldoMin, saldo))
			{
				saldoMin = saldo;
			}
		}
		perturbaCoppiaSaldi(saldoMax, saldoMin, ptf.getValore() * step);
		PTF ptfClone = clonaPtf(ptf);

		return calcola(ptfClone, varMax, ciclo + 1);
	}

	@Override
	protected boolean isMax(Saldo saldo1, Saldo saldo2)
	{
		return saldo1.getMisure().getMCVarp() > saldo2.getMisure().getMCVarp();
	}
}
