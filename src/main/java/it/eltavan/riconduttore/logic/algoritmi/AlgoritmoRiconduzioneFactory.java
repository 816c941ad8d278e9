/*
 * Maps each algorithm name constant of RiconduttoreVaR to a new Algoritmo instance, lets several
 * names share one class, and rejects any other name.
 */
package it.eltavan.riconduttore.logic.algoritmi;

import it.eltavan.riconduttore.RiconduttoreVaR;

/**
 * Builds a new algorithm for each of RiconduttoreVaR's names. REVAR, OTTIMIZZAZIONE and
 * OTTIMIZZAZIONEPATH have no class of their own and share the fullest class of their kind.
 */
public class AlgoritmoRiconduzioneFactory
{
	public static Algoritmo creaAlgoritmo(String algoritmoRiconduzione)
	{
		// A switch on a null String throws NullPointerException before any case is tried.
		switch (algoritmoRiconduzione)
		{
			case RiconduttoreVaR.TIPO_RIC_MULTISALDODIFFCVAR:
				return new AlgoritmoMultiSaldoDiffCVaR();
			case RiconduttoreVaR.TIPO_RIC_MULTISALDODIFFVAR:
				return new AlgoritmoMultiSaldoDiffVaR();
			case RiconduttoreVaR.TIPO_RIC_MULTISALDOMCVARP:
				return new AlgoritmoMultiSaldoMcvarp();
			case RiconduttoreVaR.TIPO_RIC_MULTISALDORECVAR:
				return new AlgoritmoMultiSaldoRecvar();
			case RiconduttoreVaR.TIPO_RIC_MULTISALDOREVAR:
			// REVAR falls through to the same class as MULTISALDOREVAR.
			case RiconduttoreVaR.TIPO_RIC_REVAR:
				return new AlgoritmoMultiSaldoRevar();
			case RiconduttoreVaR.TIPO_RIC_MULTISALDOVARLOTTI:
				return new AlgoritmoMultiSaldoVaRLotti();
			case RiconduttoreVaR.MCVAR:
				return new AlgoritmoMcvar();
			case RiconduttoreVaR.TIPO_RIC_MARGINA_VAR:
			// A label without its own return falls through to the next one, so each pair here gets
			// one class.
			case RiconduttoreVaR.TIPO_RIC_OTTIMIZZAZIONE:
				return new AlgoritmoMcvarp();
			case RiconduttoreVaR.TIPO_RIC_MARGINA_VAR_DUALE:
			case RiconduttoreVaR.TIPO_RIC_OTTIMIZZAZIONEPATH:
				return new AlgoritmoMcvarpDual();
			// The unknown name goes into the message, which RiconduzioneTest checks for.
			default:
				throw new IllegalArgumentException("Algoritmo di riconduzione sconosciuto: " + algoritmoRiconduzione);
		}
	}
}
