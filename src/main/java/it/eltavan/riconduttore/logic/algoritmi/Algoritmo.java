/*
 * Shared base for the VaR reallocation algorithms. It holds the tuning settings and two maps keyed
 * by saldo code, one for minimum-lot capital and one for next-lot capital. A step clones the
 * portfolio into fresh Saldo objects and measures its risk with one shared parameter set.
 * perturbaCoppiaSaldi moves capital from one saldo to another within the lot rules. The pair
 * search tries every ordered pair of saldi, undoes each trial move, and returns the pair with the
 * lowest or highest resulting VaR.
 */
package it.eltavan.riconduttore.logic.algoritmi;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import eltavan.riskEngine.rischio.supplier.GestoreRischio;
import eltavan.riskEngine.var.ParametriCalcolo;
import eltavan.riskEngine.var.dataObject.PTF;
import eltavan.riskEngine.var.dataObject.Saldo;

public abstract class Algoritmo
{
	protected double step;
	
	protected double rounding;
	
	protected int maxCicli;
	
	protected boolean mantieniLottoMinimo = false;
	
	protected boolean mantieniLottoSucc = false;
	
	private Map capitaleMinimoAllocatoMap = null;
	
	private Map lottiSuccCapContrMap = null;
	
	private Logger logger = Logger.getLogger(getClass().getName());
	
	/**
	 * Resolved once when the class loads and shared by every risk calculation in all subclasses.
	 */
	private static final ParametriCalcolo param = GestoreRischio.getInstance().getParametriCalcoloDefault();
	
	public abstract PTF calcola(PTF ptf, double varMax);
	
	public void calcolaRischio(PTF ptf)
	{
		ptf.calcolaTutteMisureRischio(param);
	}

	public void calcolaSoloVar(PTF ptf)
	{
		ptf.calcolaTutteMisureRischio(param);
	}
	
	/**
	 * The copy carries the code, title, value tag, type flag and requested value, but no measures.
	 * Callers run calcolaRischio on it before reading them.
	 */
	public PTF clonaPtf(PTF ptf)
	{
		PTF newPTF = new PTF();

		for (Iterator<Saldo> i = ptf.getSaldi().iterator(); i.hasNext();)
		{
			Saldo saldo = i.next();
			if (saldo.getValoreRichiesta() >= 0)
			{
				Saldo newSaldo = new Saldo();
				newSaldo.setValoreTagCtv(saldo.getValoreTagCtv());
				newSaldo.setCheckTipoValore(saldo.isCheckTipoValore());
				newSaldo.setCodice(saldo.getCodice());
				newSaldo.setValoreRichiesta(saldo.getValoreRichiesta());
				newSaldo.setTitolo(saldo.getTitolo());
				newPTF.add(newSaldo);
			}
		}
		return newPTF;
	}


	/**
	 * Temporarily lowers the saldo by min(its value, step × portfolio value), then restores its
	 * request, and returns the CVaR change against a recomputed clone. Example: saldo 50,000,
	 * portfolio 1,000,000 and step 0.03 give a cut of 30,000. The portfolio's own measures must
	 * already be computed.
	 */
	protected double calcolaDiffVar(Saldo saldo, PTF ptf) 
	{
		double valoreRichiesta = saldo.getValoreRichiesta();
		double valore = Math.min(saldo.getValore(), ptf.getValore() * step);
		saldo.setValoreRichiesta(saldo.getValore() - valore);				
		PTF ptfTemp = clonaPtf(ptf);
		calcolaRischio(ptfTemp);
		// Restoring the request before returning leaves the caller's saldo as it was; only the
		// temporary clone saw the cut.
		saldo.setValoreRichiesta(valoreRichiesta);				
		return ptf.getMisure().getCVarp() - ptfTemp.getMisure().getCVarp();
	}

	
	/**
	 * Returns {decreased, increased}, the ordered pair whose trial move gives the lowest VaR; the
	 * row index is the saldo that loses capital.
	 */
	protected Saldo[] getCoppiaSaldiMinVARPtfPerturbati(PTF ptf, double valorePerturbazione) 
	{		
		List<Saldo> saldi = ptf.getSaldi();
		
		double[][] matriceVaRPtfPerturbati = calcolaMatriceVaRPtfPerturbati(ptf, valorePerturbazione);

		// An empty portfolio gives a 0x0 matrix and {null, null}, which callers treat as a stop.
		if (matriceVaRPtfPerturbati.length > 0)
		{
			int minvarIPosition = 0;
			int minvarKPosition = 0;
			
			for (int i = 0; i < matriceVaRPtfPerturbati.length; i++)
			{
				for (int k = 0; k < matriceVaRPtfPerturbati[i].length; k++)
				{
					// A NaN best is always replaced, even by another NaN, and once the best is a
					// number a NaN cell loses every comparison. If every cell is NaN, the scan
					// ends on [n-1][n-1] and returns the same saldo twice, which callers also
					// treat as a stop. Ties keep the first cell found.
					if (Double.isNaN(matriceVaRPtfPerturbati[minvarIPosition][minvarKPosition]))
					{
						minvarIPosition = i;
						minvarKPosition = k;
					}
					else if (matriceVaRPtfPerturbati[i][k] < matriceVaRPtfPerturbati[minvarIPosition][minvarKPosition])
					{
						minvarIPosition = i;
						minvarKPosition = k;
					}
				}
			}
			
			return new Saldo[] {saldi.get(minvarIPosition), saldi.get(minvarKPosition)};
		}
		
		return new Saldo[] {null, null};
	}

	
	/**
	 * Same as the minimum search, with the comparison reversed: it keeps the pair whose trial move
	 * gives the highest VaR, under the same NaN and empty rules.
	 */
	protected Saldo[] getCoppiaSaldiMaxVARPtfPerturbati(PTF ptf, double valorePerturbazione) 
	{		
		List<Saldo> saldi = ptf.getSaldi();
		
		double[][] matriceVaRPtfPerturbati = calcolaMatriceVaRPtfPerturbati(ptf, valorePerturbazione);

		if (matriceVaRPtfPerturbati.length > 0)
		{
			int maxvarIPosition = 0;
			int maxvarKPosition = 0;
			
			for (int i = 0; i < matriceVaRPtfPerturbati.length; i++)
			{
				for (int k = 0; k < matriceVaRPtfPerturbati[i].length; k++)
				{
					if (Double.isNaN(matriceVaRPtfPerturbati[maxvarIPosition][maxvarKPosition]))
					{
						maxvarIPosition = i;
						maxvarKPosition = k;
					}
					else if (matriceVaRPtfPerturbati[i][k] > matriceVaRPtfPerturbati[maxvarIPosition][maxvarKPosition])
					{
						maxvarIPosition = i;
						maxvarKPosition = k;
					}
				}
			}
			
			return new Saldo[] {saldi.get(maxvarIPosition), saldi.get(maxvarKPosition)};
		}
		
		return new Saldo[] {null, null};
	}


	/**
	 * Cell [i][k] holds the portfolio VaR after moving valorePerturbazione from saldo i to saldo
	 * k, so each call runs up to n×(n−1) full risk calculations for n saldi.
	 */
	private double[][] calcolaMatriceVaRPtfPerturbati(PTF ptf, double valorePerturbazione)
	{
		List<Saldo> saldi = ptf.getSaldi();
		double[][] matriceVaRPtfPerturbati = new double[saldi.size()][saldi.size()];
		
		for (int i = 0; i < saldi.size(); i++)
		{
			Saldo saldoI = saldi.get(i);
			// Unboxing needs an entry for this saldo code; a missing one throws
			// NullPointerException here.
			double lottominimoI = (Double)capitaleMinimoAllocatoMap.get(saldoI.getCodice());
			
			// A held position below its minimum lot breaks the rule the perturbations keep, so the
			// search stops with an exception instead of ranking it.
			if (saldoI.getValorePv() > 0.0 && saldoI.getValorePv() < lottominimoI)
			{
				logger.error("Eccezione: il saldo " + saldoI.getCodice() + "(" + saldoI.getTitolo().getAnagrafica().getDescrizione() + ")"
						+ " si trova in uno stato inconsistente");
				throw new IllegalStateException("Il saldo " + saldoI.getCodice() + "(" + saldoI.getTitolo().getAnagrafica().getDescrizione() + ")"
						+ " si trova in uno stato inconsistente");
			}			
			
			for (int k = 0; k < saldi.size(); k++)
			{		
				Saldo saldoK = saldi.get(k);
				double lottominimoK = (Double)capitaleMinimoAllocatoMap.get(saldoK.getCodice());				
			
				// Self-pairs, saldi without measures and saldi with a negative minimum lot (not
				// perturbable) get NaN, which the pair search skips.
				if (i == k || saldoI.getMisure() == null || lottominimoI < 0 || saldoK.getMisure() == null || lottominimoK < 0) 
				{
					matriceVaRPtfPerturbati[i][k] = Double.NaN;
				}
				else 
				{
					// Saved so that both requests can be put back after the trial, leaving ptf
					// unchanged.
					double valSaldoI = saldoI.getValoreRichiesta();
					double valSaldoK = saldoK.getValoreRichiesta();
					boolean hoPerturbato = perturbaCoppiaSaldi(saldoI, saldoK, valorePerturbazione);
					
					if (hoPerturbato)
					{
						PTF ptfTemp = clonaPtf(ptf);
						calcolaRischio(ptfTemp);
						
						// The clone has already copied the perturbed requests, so restoring now
						// does not affect the VaR just measured.
						saldoI.setValoreRichiesta(valSaldoI);
						saldoK.setValoreRichiesta(valSaldoK);

						matriceVaRPtfPerturbati[i][k] = ptfTemp.getMisure().getVarp();
					}
					else
					{
						// No move was made, or it was undone inside perturbaCoppiaSaldi, so the
						// cell gets the current VaR.
						matriceVaRPtfPerturbati[i][k] = ptf.getMisure().getVarp();
					}
				}
			}
		}
		return matriceVaRPtfPerturbati;
	}	

	
	protected boolean isMax(Saldo saldo1, Saldo saldo2)
	{
		// Ranks saldi by marginal CVaR per unit of exposure.
		return saldo1.getMisure().getMCVarp()/saldo1.getValoreEsp() > saldo2.getMisure().getMCVarp()/saldo2.getValoreEsp();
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

	
	/**
	 * Moves about perturbazione of capital from the first saldo to the second, within the lot
	 * rules. It returns false when no capital moved or the move was cancelled, and throws if
	 * either saldo has a negative minimum lot.
	 */
	protected boolean perturbaCoppiaSaldi(Saldo saldoToDecr, Saldo saldoToAugm, double perturbazione) 
	{
		boolean hoPerturbato = true;
		double lottominimoToDecr = getLottominimo(saldoToDecr.getCodice());
		
		if (lottominimoToDecr < 0)
		{
			throw new IllegalArgumentException("Saldo " + saldoToDecr.getCodice() + " non perturbabile");
		}
		
		double lottominimoToAugm = getLottominimo(saldoToAugm.getCodice());
		
		if (lottominimoToAugm < 0)
		{
			throw new IllegalArgumentException("Saldo " + saldoToAugm.getCodice() + " non perturbabile");
		}		
		
		double oldVRToDecr = saldoToDecr.getValoreRichiesta();
		double puToDecr = saldoToDecr.getTitolo().getDatiTitolo().getPv();
		// Requests are in units, so the capital amount is divided by the unit price.
		double newVRToDecr = oldVRToDecr - perturbazione / puToDecr;
		
		
		// Example: 100 units at price 10 and perturbazione 300 give 70 units, or 700 of capital.
		// With a minimum lot of 800 this becomes 80 units (delta 200) when mantieniLottoMinimo is
		// set, otherwise 0 units (delta 1,000).
		if (newVRToDecr * puToDecr < lottominimoToDecr)
		{
			if (mantieniLottoMinimo)
			{
				newVRToDecr = lottominimoToDecr / puToDecr;
			}			
			else
			{
				newVRToDecr = 0.0;				
			}
		}
		else if (mantieniLottoSucc)
		{
			// The threshold is minimum lot plus next lot; a cut that would cross it from above
			// stops exactly on it.
			double capSuccToDecr = getLottoSucc(saldoToDecr.getCodice()) + lottominimoToDecr;
			
			if (oldVRToDecr * puToDecr >= capSuccToDecr && newVRToDecr * puToDecr < capSuccToDecr)
			{
				newVRToDecr = capSuccToDecr / puToDecr;	
			}							
		}
		
		// delta is the capital actually removed. It can be less than perturbazione when clamped,
		// or more when the position drops to zero.
		double delta = (oldVRToDecr - newVRToDecr) * puToDecr;
		
		// Nothing to move, for example when the saldo already sits on its minimum lot with
		// mantieniLottoMinimo set; both saldi stay untouched.
		if (Double.compare(delta, 0.0) <= 0)
		{
			return false;
		}
		
		double oldVRToAugm = saldoToAugm.getValoreRichiesta();
		double puToAugm = saldoToAugm.getTitolo().getDatiTitolo().getPv();
		double newVRToAugm = oldVRToAugm + delta/puToAugm;
		

		// A position opened from zero must receive at least its minimum lot, else the whole move
		// is cancelled. Example: delta 200 at price 20 gives 10 units; with a minimum lot of 250
		// nothing moves.
		if (Double.compare(oldVRToAugm, 0.0) == 0)
		{
			if (newVRToAugm * puToAugm < lottominimoToAugm)
			{
				newVRToDecr = oldVRToDecr;
				newVRToAugm = oldVRToAugm;
				hoPerturbato = false;
			}
		}
		else if (mantieniLottoSucc)
		{
			// An existing position must end at or above minimum lot plus next lot, else the move
			// is cancelled.
			double capSuccToAugm = getLottoSucc(saldoToAugm.getCodice()) + lottominimoToAugm;
			
			if (newVRToAugm * puToAugm < capSuccToAugm)
			{
				newVRToDecr = oldVRToDecr;
				newVRToAugm = oldVRToAugm;
				hoPerturbato = false;
			}
		}

		// Both requests are written even for a cancelled move; in that case they get back their
		// old values.
		saldoToDecr.setValoreRichiesta(newVRToDecr);
		saldoToAugm.setValoreRichiesta(newVRToAugm);
		
		return hoPerturbato;
	}


	protected double getLottominimo(String codiceSaldo) 
	{
		return (Double)capitaleMinimoAllocatoMap.get(codiceSaldo);
	}

	
	/**
	 * Called only when mantieniLottoSucc is set; a missing code throws NullPointerException on
	 * unboxing.
	 */
	protected double getLottoSucc(String codiceSaldo) 
	{
		return (Double)lottiSuccCapContrMap.get(codiceSaldo);
	}
	
	/**
	 * Rounds up to the next multiple of rounding. For example, 30,500 with rounding 1,000 has
	 * remainder 500 and gives 31,000; exact multiples and a non-positive rounding are returned
	 * unchanged.
	 */
	protected double upRounding(double toRound)
	{
		if (rounding > 0.0 && Double.compare(0.0, toRound % rounding) != 0)
		{
			return toRound - (toRound % rounding) + rounding;
		}
		return toRound;
	}
}
