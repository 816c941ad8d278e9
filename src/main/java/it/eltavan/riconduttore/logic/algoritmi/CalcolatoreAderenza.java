package it.eltavan.riconduttore.logic.algoritmi;

import java.util.HashMap;
import java.util.Map;

import eltavan.riskEngine.var.dataObject.PTF;
import eltavan.riskEngine.var.dataObject.Saldo;

/**
 * How close a portfolio's allocation is to another's: the sum over codici of the smaller of the
 * two weights, 1 for the same allocation and 0 for nothing in common.
 */
class CalcolatoreAderenza
{
	static final CalcolatoreAderenza instance = new CalcolatoreAderenza();

	double calcolaAderenza(PTF ptf, PTF orig)
	{
		Map<String, Double> pesiOrig = pesi(orig);
		double aderenza = 0;
		for (Map.Entry<String, Double> peso : pesi(ptf).entrySet())
		{
			aderenza += Math.min(peso.getValue(), pesiOrig.getOrDefault(peso.getKey(), 0.0));
		}
		return aderenza;
	}

	private Map<String, Double> pesi(PTF ptf)
	{
		Map<String, Double> pesi = new HashMap<String, Double>();
		double valore = ptf.getValore();
		for (Saldo saldo : ptf.getSaldi())
		{
			pesi.merge(saldo.getCodice(), saldo.getValore() / valore, Double::sum);
		}
		return pesi;
	}
}
