/*
 * Simulates 250 daily returns for five titoli and builds a portfolio of five 200,000 saldi on
 * them, with a 10,000 minimum lot and a 5,000 successive lot per codice. It then runs
 * RiconduttoreVaR with the algorithm name and varMax taken from the command line. Risk measures
 * are computed on the starting portfolio first, so stampa can print its Varp and CVarp. The
 * portfolio returned by riconduci is then printed the same way.
 */
package it.eltavan.riconduttore.esempio;

import it.eltavan.riconduttore.RiconduttoreVaR;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.BasicConfigurator;

import eltavan.riskEngine.rischio.supplier.GestoreRischio;
import eltavan.riskEngine.var.dataObject.Anagrafica;
import eltavan.riskEngine.var.dataObject.DatiTitolo;
import eltavan.riskEngine.var.dataObject.PTF;
import eltavan.riskEngine.var.dataObject.Saldo;
import eltavan.riskEngine.var.dataObject.Titolo;

/**
 * The library's example: brings the VaR of a five-saldo portfolio under varMax with the algorithm
 * named on the command line and prints the portfolio before and after.
 */
public class EsempioRiconduzione
{
	private static final String[] CODICI = {"AZ01", "AZ02", "OB01", "OB02", "MM01"};

	private static final String[] DESCRIZIONI = {"Azionario Europa", "Azionario Emergenti", "Obbligazionario Euro",
			"Obbligazionario Globale", "Monetario"};

	/** Daily volatility of each titolo's own noise; the first two also follow the market. */
	private static final double[] VOLATILITA = {0.015, 0.025, 0.005, 0.008, 0.001};

	/**
	 * Weight of the shared market draw in each titolo's returns; MM01 at 0.0 moves with its own
	 * noise only.
	 */
	private static final double[] BETA = {1.0, 1.4, 0.2, 0.3, 0.0};

	public static void main(String[] args)
	{
		// Both arguments are needed; args[1] goes through Double.parseDouble, so a non-numeric
		// varMax throws NumberFormatException.
		if (args.length < 2)
		{
			System.err.println("uso: EsempioRiconduzione ALGORITMO VARMAX (ALGORITMO: una costante di RiconduttoreVaR)");
			System.exit(1);
		}
		BasicConfigurator.configure();

		// The fixed seed makes the simulated returns the same on every run.
		Random random = new Random(42);
		double[][] rendimenti = new double[CODICI.length][250];
		for (int s = 0; s < 250; s++)
		{
			// One draw per scenario, shared by every titolo, makes the titoli correlated: with
			// mercato at 0.01, AZ02's market part is 1.4 × 0.01 = 0.014.
			double mercato = random.nextGaussian() * 0.01;
			for (int i = 0; i < CODICI.length; i++)
			{
				rendimenti[i][s] = BETA[i] * mercato + random.nextGaussian() * VOLATILITA[i];
			}
		}

		PTF ptf = new PTF();
		Map<String, Double> lottiMinimi = new HashMap<String, Double>();
		Map<String, Double> lottiSucc = new HashMap<String, Double>();
		for (int i = 0; i < CODICI.length; i++)
		{
			Anagrafica anagrafica = new Anagrafica();
			anagrafica.setDescrizione(DESCRIZIONI[i]);
			DatiTitolo datiTitolo = new DatiTitolo();
			// The request is flagged as a countervalue just below, so this unit price of 1.0 does
			// not enter the saldo's value.
			datiTitolo.setPv(1.0);
			datiTitolo.setRendimenti(rendimenti[i]);
			Titolo titolo = new Titolo();
			titolo.setAnagrafica(anagrafica);
			titolo.setDatiTitolo(datiTitolo);

			Saldo saldo = new Saldo();
			saldo.setCodice(CODICI[i]);
			saldo.setTitolo(titolo);
			saldo.setCheckTipoValore(true);
			// Five requests of 200,000 make a portfolio of 1,000,000.
			saldo.setValoreRichiesta(200000);
			ptf.add(saldo);
			lottiMinimi.put(CODICI[i], 10000.0);
			lottiSucc.put(CODICI[i], 5000.0);
		}

		RiconduttoreVaR riconduttore = new RiconduttoreVaR(ptf, args[0], Double.parseDouble(args[1]));
		riconduttore.setCapitaleMinimoAllocatoMap(lottiMinimi);
		riconduttore.setLottiSuccCapContrMap(lottiSucc);

		// Without this call ptf.getMisure() is null and the first stampa would throw.
		ptf.calcolaTutteMisureRischio(GestoreRischio.getInstance().getParametriCalcoloDefault());
		stampa("Prima", ptf);
		stampa("Dopo " + args[0], riconduttore.riconduci());
	}

	private static void stampa(String titolo, PTF ptf)
	{
		System.out.printf("%s: valore %.2f, Varp %.4f, CVarp %.4f%n", titolo, ptf.getValore(), ptf.getMisure().getVarp(),
				ptf.getMisure().getCVarp());
		for (Saldo saldo : ptf.getSaldi())
		{
			System.out.printf("  %s %.2f%n", saldo.getCodice(), saldo.getValoreRichiesta());
		}
	}
}
