/*
 * Steers VaR into the band from 90% of varMax up to varMax. Above the band it applies the pair
 * move that lowers VaR most; below it, the move that raises VaR most. After each move it clones
 * and re-measures, and it stops inside the band, when VaR stops changing, when no usable pair
 * exists, or after maxCicli cycles.
 */
package it.eltavan.riconduttore.logic.algoritmi;

import org.apache.log4j.Logger;

import eltavan.riskEngine.var.dataObject.PTF;
import eltavan.riskEngine.var.dataObject.Saldo;

class AlgoritmoMcvarpDual extends Algoritmo
{
	private static final Logger LOGGER = Logger.getLogger(AlgoritmoMcvarpDual.class);

	@Override
	public PTF calcola(PTF ptf, double varMax)
	{
		return eseguiPerturbazioni(ptf, varMax);
	}

	private PTF eseguiPerturbazioni(PTF ptf, double varMax)
	{
		// Example: a varMax of 0.05 gives a band from 0.045 to 0.05.
		double varMin = varMax * .9;

		LOGGER.debug("varMin: " + varMin + ", varMax: " + varMax);

		calcolaRischio(ptf);

		double valorePerturbazione = upRounding(ptf.getValore() * step);
		double previousVaR = Double.NaN;

		Saldo[] coppiaSaldi;
		Saldo saldoToDecr;
		Saldo saldoToAugm;
		int ciclo = -1;

		while (++ciclo < maxCicli)
		{
			double vaRReale = ptf.getMisure().getVarp() / 100;

			LOGGER.debug("ciclo: " + ciclo + " ;vaRReale: " + vaRReale);

			boolean sottoVarMax = vaRReale <= varMax;
			boolean sopraVarMin = vaRReale >= varMin;
			boolean varInvariato = !Double.isNaN(previousVaR) && Double.compare(previousVaR, vaRReale) == 0;
			// With more than 15 saldi, a change smaller than 0.000025 counts as unchanged, instead
			// of requiring exact equality.
			if (ptf.getSaldi() != null && ptf.getSaldi().size() > 15)
			{
				varInvariato = (!Double.isNaN(previousVaR) && Math.abs(previousVaR - vaRReale) < 0.000025);
			}
			if ((sottoVarMax && sopraVarMin) || varInvariato)
			{
				return ptf;
			}

			previousVaR = vaRReale;

			// A VaR equal to varMax already returned inside the band for positive varMax, so this
			// branch handles VaR above the band. The else branch handles VaR below varMin.
			if (vaRReale >= varMax)
			{
				coppiaSaldi = getCoppiaSaldiMinVARPtfPerturbati(ptf, valorePerturbazione);
				saldoToDecr = coppiaSaldi[0];
				saldoToAugm = coppiaSaldi[1];

				if (saldoToDecr == null || saldoToAugm == null || saldoToDecr.equals(saldoToAugm))
				{
					return ptf;
				}

				perturbaCoppiaSaldi(saldoToDecr, saldoToAugm, valorePerturbazione);
			}
			else
			{
				coppiaSaldi = getCoppiaSaldiMaxVARPtfPerturbati(ptf, valorePerturbazione);
				saldoToDecr = coppiaSaldi[0];
				saldoToAugm = coppiaSaldi[1];

				if (saldoToDecr == null || saldoToAugm == null || saldoToDecr.equals(saldoToAugm))
				{
					return ptf;
				}

				perturbaCoppiaSaldi(saldoToDecr, saldoToAugm, valorePerturbazione);
			}
			ptf = clonaPtf(ptf);
			calcolaRischio(ptf);
		}

		LOGGER.debug("ciclo: " + ciclo + " ;vaRReale: " + (ptf.getMisure().getVarp() / 100));

		return ptf;
	}
}
