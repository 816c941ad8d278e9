/*
 * Greedy reduction: each cycle tries every ordered pair, applies the move that gives the lowest
 * VaR, then clones and re-measures. It stops when VaR is within varMax, when VaR failed to fall
 * since the previous cycle, when no usable pair exists, or after maxCicli cycles.
 */
package it.eltavan.riconduttore.logic.algoritmi;

import org.apache.log4j.Logger;

import eltavan.riskEngine.var.dataObject.PTF;
import eltavan.riskEngine.var.dataObject.Saldo;

class AlgoritmoMcvarp extends Algoritmo
{
	private static final Logger LOGGER = Logger.getLogger(AlgoritmoMcvarp.class);

	@Override
	public PTF calcola(PTF ptf, double varMax)
	{
		return eseguiPerturbazioni(ptf, varMax);
	}

	private PTF eseguiPerturbazioni(PTF ptf, double varMax)
	{
		LOGGER.debug("varMax: " + varMax);

		calcolaRischio(ptf);
		double valorePerturbazione = upRounding(ptf.getValore() * step);
		double previousVaR = Double.NaN;

		Saldo[] coppiaSaldi;
		Saldo saldoToDecr;
		Saldo saldoToAugm;
		int ciclo = -1;

		while (++ciclo < maxCicli)
		{
			// Varp is divided by 100 before comparing, so a Varp of 4.5 is tested as 0.045.
			double vaRReale = ptf.getMisure().getVarp() / 100;

			LOGGER.debug("ciclo: " + ciclo + " ;vaRReale: " + vaRReale);

			// previousVaR is NaN only on the first cycle, so the no-improvement stop starts from
			// the second cycle onward.
			if (vaRReale <= varMax || (!Double.isNaN(previousVaR) && previousVaR <= vaRReale))
			{
				return ptf;
			}
			
			previousVaR = vaRReale;
			coppiaSaldi = getCoppiaSaldiMinVARPtfPerturbati(ptf, valorePerturbazione);			
			saldoToDecr = coppiaSaldi[0];
			saldoToAugm = coppiaSaldi[1];

			if (saldoToDecr == null || saldoToAugm == null || saldoToDecr.equals(saldoToAugm))
			{
				return ptf;
			}


			perturbaCoppiaSaldi(saldoToDecr, saldoToAugm, valorePerturbazione);
			ptf = clonaPtf(ptf);
			calcolaRischio(ptf);
		}
		
		LOGGER.debug("ciclo: " + ciclo + " ;vaRReale: " + (ptf.getMisure().getVarp() / 100));

		return ptf;
	}
}
