/*
 * Runs one named reallocation algorithm on a portfolio until its risk fits within varMax. Callers
 * build it with the portfolio, the algorithm name and the limit, may call the setters, and then
 * call riconduci. That method creates the algorithm through the factory, copies every setting onto
 * it, measures the caller's portfolio and hands the algorithm a copy. The moves therefore happen
 * on new Saldo objects, and the caller's saldi keep their requested values.
 */
package it.eltavan.riconduttore;

import it.eltavan.riconduttore.logic.algoritmi.Algoritmo;
import it.eltavan.riconduttore.logic.algoritmi.AlgoritmoRiconduzioneFactory;

import java.util.Map;

import eltavan.riskEngine.var.dataObject.PTF;

public class RiconduttoreVaR
{	
	public static final String TIPO_RIC_MULTISALDODIFFCVAR = "MULTISALDODIFFCVAR";
	public static final String TIPO_RIC_MULTISALDODIFFVAR = "MULTISALDODIFFVAR";
	public static final String TIPO_RIC_MULTISALDOMCVARP = "MULTISALDOMCVARP";
	public static final String TIPO_RIC_MULTISALDORECVAR = "MULTISALDORECVAR";
	public static final String TIPO_RIC_MULTISALDOREVAR = "MULTISALDOREVAR";
	public static final String TIPO_RIC_MULTISALDOVARLOTTI = "MULTISALDOVARLOTTI";
	public static final String TIPO_RIC_OTTIMIZZAZIONE = "OTTIMIZZAZIONE";
	public static final String TIPO_RIC_OTTIMIZZAZIONEPATH = "OTTIMIZZAZIONEPATH";
	public static final String TIPO_RIC_MARGINA_VAR = "MARGINA_VAR";
	public static final String TIPO_RIC_MARGINA_VAR_DUALE = "MARGINA_VAR_DUALE";
	public static final String TIPO_RIC_REVAR = "REVAR";
	public static final String MCVAR = "MCVAR";
	
	private PTF portafoglio;
	
	private String algoritmoRiconduzione;
	
	private double varMax;

	/**
	 * Fraction of portfolio value moved per perturbation: with the default 0.03, a 1,000,000
	 * portfolio shifts 30,000 per cycle, before any upRounding.
	 */
	private double step = 0.03;
	
	/**
	 * Zero leaves perturbation sizes unrounded, because upRounding returns its input unchanged
	 * when rounding is not positive.
	 */
	private double rounding = 0.0;
	
	/**
	 * Upper bound on the algorithm's perturbation cycles.
	 */
	private int maxCicli = 100;
	
	private boolean mantieniLottoMinimo = false;
	
	private boolean mantieniLottoSucc = false;
	
	/**
	 * Keyed by saldo code; the algorithms unbox each entry as a Double, so every saldo they
	 * perturb needs an entry here.
	 */
	private Map capitaleMinimoAllocatoMap = null;
	
	/**
	 * Next-lot capital per saldo code, read only when the next-lot rule is in force.
	 */
	private Map lottiSuccCapContrMap = null;
		
	public RiconduttoreVaR(PTF portafoglio, String algoritmoRiconduzione, double varMax)
	{
		this.portafoglio = portafoglio;
		this.algoritmoRiconduzione = algoritmoRiconduzione;
		this.varMax = varMax;
	}

	
	public PTF riconduci() 
	{	
		Algoritmo algoritmo = AlgoritmoRiconduzioneFactory.creaAlgoritmo(algoritmoRiconduzione);
		
		algoritmo.setStep(step);
		algoritmo.setRounding(rounding);
		algoritmo.setMaxCicli(maxCicli);
		algoritmo.setMantieniLottoMinimo(mantieniLottoMinimo);
		// The next-lot rule only works together with the minimum-lot rule: mantieniLottoSucc true
		// with mantieniLottoMinimo false passes false.
		algoritmo.setMantieniLottoSucc(mantieniLottoMinimo && mantieniLottoSucc);
		algoritmo.setCapitaleMinimoAllocatoMap(capitaleMinimoAllocatoMap);
		algoritmo.setLottiSuccCapContrMap(lottiSuccCapContrMap);
				
		// Measures the caller's portfolio before copying it; the copy leaves out saldi whose
		// requested value is negative.
		algoritmo.calcolaRischio(portafoglio);
		
		PTF ptfClone = algoritmo.clonaPtf(portafoglio);
		
		// Returns the algorithm's final portfolio, which is a different object from the one given
		// to the constructor.
		return algoritmo.calcola(ptfClone, varMax);		
	}


	public void setStep(double step)
	{
		this.step = step;
	}


	public void setRounding(double rounding)
	{
		this.rounding = rounding;
	}


	public void setMaxCicli(int maxCicli)
	{
		this.maxCicli = maxCicli;
	}


	public void setMantieniLottoMinimo(boolean mantieniLottoMinimo)
	{
		this.mantieniLottoMinimo = mantieniLottoMinimo;
	}


	public void setMantieniLottoSucc(boolean mantieniLottoSucc)
	{
		this.mantieniLottoSucc = mantieniLottoSucc;
	}


	public void setCapitaleMinimoAllocatoMap(Map capitaleMinimoAllocatoMap)
	{
		this.capitaleMinimoAllocatoMap = capitaleMinimoAllocatoMap;
	}


	public void setLottiSuccCapContrMap(Map lottiSuccCapContrMap)
	{
		this.lottiSuccCapContrMap = lottiSuccCapContrMap;
	}


	public Map getLottiSuccCapContrMap()
	{
		return lottiSuccCapContrMap;
	}
}
