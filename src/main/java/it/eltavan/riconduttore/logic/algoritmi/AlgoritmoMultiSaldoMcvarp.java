/*
 * Reduces portfolio VaR toward varMax by repeated passes: each pass recomputes risk, then, unless
 * varMax or the cycle limit is reached, orders the saldi with SaldoMCVaRpComparator, lets
 * ManipolaDoubleSaldoStrategy move capital by step, and recurses on a clone.
 */
package it.eltavan.riconduttore.logic.algoritmi;

import it.eltavan.riconduttore.comparator.SaldoMCVaRpComparator;
import it.eltavan.riconduttore.strategie.ManipolaDoubleSaldoStrategy;

import java.util.Collections;

import org.apache.log4j.Logger;

import eltavan.riskEngine.var.dataObject.PTF;

// implementa il concetto di move da min MCvar a max CVar
class AlgoritmoMultiSaldoMcvarp extends Algoritmo {
	private static final Logger LOGGER = Logger.getLogger(AlgoritmoMultiSaldoMcvarp.class);
	private PTF orig;

	@Override
	public PTF calcola(PTF ptf, double varMax) {
		orig = clonaPtf(ptf);
		return calcola(ptf, varMax, 0);
	}

	private PTF calcola(PTF ptf, double varMax, int ciclo) {
		calcolaRischio(ptf);
		LOGGER.debug(ciclo + "\t" + ptf.getMisure().getVarp() + "\t"+ CalcolatoreAderenza.instance.calcolaAderenza(ptf, orig));

		if (ciclo > maxCicli || ptf.getMisure().getVarp() <= varMax) {
			return ptf;
		} else {
			Collections.sort(ptf.getSaldi(), new SaldoMCVaRpComparator());
			new ManipolaDoubleSaldoStrategy(ptf, step).manipola();
			PTF ptfClone = clonaPtf(ptf);
			// There is no improvement check here, so passes stop only at varMax or once ciclo
			// exceeds maxCicli.
			return calcola(ptfClone, varMax, ciclo + 1);
		}
	}
}
