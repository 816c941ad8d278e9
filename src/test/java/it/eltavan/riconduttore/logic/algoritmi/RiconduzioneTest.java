/*
 * Runs every algorithm name on the same seeded four-saldo portfolio and checks through riduci that
 * Varp falls, ends at or under varMax and leaves the total value unchanged. The factory test pairs
 * each name with its class. creaPortafoglio, creaSaldo and lotti are package-level, so
 * RegoleAlgoritmoTest builds its portfolios with them.
 */
package it.eltavan.riconduttore.logic.algoritmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.eltavan.riconduttore.RiconduttoreVaR;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

import eltavan.riskEngine.rischio.supplier.GestoreRischio;
import eltavan.riskEngine.var.dataObject.Anagrafica;
import eltavan.riskEngine.var.dataObject.DatiTitolo;
import eltavan.riskEngine.var.dataObject.PTF;
import eltavan.riskEngine.var.dataObject.Saldo;
import eltavan.riskEngine.var.dataObject.Titolo;

public class RiconduzioneTest
{
	/**
	 * S3 has beta 0 and the lowest volatility, so its returns barely move with the others.
	 */
	private static final double[] BETA = {1.0, 1.5, 0.2, 0.0};

	private static final double[] VOLATILITA = {0.015, 0.025, 0.005, 0.001};

	/** Four saldi of 250,000 in countervalue, whose returns differ clearly in volatility. */
	static PTF creaPortafoglio()
	{
		// Each call rebuilds the same returns from seed 7, so every test starts from an identical
		// portfolio.
		Random random = new Random(7);
		PTF ptf = new PTF();
		double[][] rendimenti = new double[BETA.length][250];
		for (int s = 0; s < 250; s++)
		{
			double mercato = random.nextGaussian() * 0.01;
			for (int i = 0; i < BETA.length; i++)
			{
				rendimenti[i][s] = BETA[i] * mercato + random.nextGaussian() * VOLATILITA[i];
			}
		}
		for (int i = 0; i < BETA.length; i++)
		{
			// Unit price 1 and a countervalue request make each saldo worth 250000, 1000000 in
			// all.
			Saldo saldo = creaSaldo("S" + i, 250000, 1);
			saldo.setCheckTipoValore(true);
			// creaSaldo leaves the returns null, and calcolaTutteMisureRischio reads them, so they
			// must be set before any risk calculation.
			saldo.getTitolo().getDatiTitolo().setRendimenti(rendimenti[i]);
			ptf.add(saldo);
		}
		return ptf;
	}

	/**
	 * The request counts units at price pv because checkTipoValore stays false: 100 units at 10
	 * are worth 1000.
	 */
	static Saldo creaSaldo(String codice, double valoreRichiesta, double pv)
	{
		Titolo titolo = new Titolo();
		titolo.setAnagrafica(new Anagrafica());
		titolo.setDatiTitolo(new DatiTitolo());
		titolo.getDatiTitolo().setPv(pv);
		Saldo saldo = new Saldo();
		saldo.setCodice(codice);
		saldo.setTitolo(titolo);
		saldo.setValoreRichiesta(valoreRichiesta);
		return saldo;
	}

	/**
	 * Gives the same lot to S0 through S3, the codici creaPortafoglio uses.
	 */
	static Map<String, Double> lotti(double lotto)
	{
		Map<String, Double> lotti = new HashMap<String, Double>();
		for (int i = 0; i < BETA.length; i++)
		{
			lotti.put("S" + i, lotto);
		}
		return lotti;
	}

	/**
	 * Runs the named algorithm and checks that VaR falls to varMax (compared with Varp / scala)
	 * while the total value stays the same.
	 */
	static PTF riduci(String algoritmo, double varMax, double scala, double lottoMinimo)
	{
		PTF ptf = creaPortafoglio();
		ptf.calcolaTutteMisureRischio(GestoreRischio.getInstance().getParametriCalcoloDefault());
		// Read before the riconduttore runs, as the baseline for the strict fall checked below.
		double varIniziale = ptf.getMisure().getVarp();
		RiconduttoreVaR riconduttore = new RiconduttoreVaR(ptf, algoritmo, varMax);
		riconduttore.setCapitaleMinimoAllocatoMap(lotti(lottoMinimo));
		riconduttore.setLottiSuccCapContrMap(lotti(5000));

		PTF risultato = riconduttore.riconduci();

		assertTrue(risultato.getMisure().getVarp() < varIniziale);
		// scala lets a test give varMax as a fraction: with 0.01 and 100 the check reads Varp ≤ 1,
		// the same percent as the other tests.
		assertTrue(risultato.getMisure().getVarp() / scala <= varMax);
		// The total may differ only by 1e-6.
		assertEquals(ptf.getValore(), risultato.getValore(), 1e-6);
		return risultato;
	}

	@Test
	public void multiSaldoDiffCVaR()
	{
		riduci(RiconduttoreVaR.TIPO_RIC_MULTISALDODIFFCVAR, 1.0, 1, 10000);
	}

	@Test
	public void multiSaldoDiffVaR()
	{
		riduci(RiconduttoreVaR.TIPO_RIC_MULTISALDODIFFVAR, 1.0, 1, 10000);
	}

	@Test
	public void multiSaldoMcvarp()
	{
		riduci(RiconduttoreVaR.TIPO_RIC_MULTISALDOMCVARP, 1.0, 1, 10000);
	}

	@Test
	public void multiSaldoRecvar()
	{
		riduci(RiconduttoreVaR.TIPO_RIC_MULTISALDORECVAR, 1.0, 1, 10000);
	}

	@Test
	public void multiSaldoRevar()
	{
		riduci(RiconduttoreVaR.TIPO_RIC_MULTISALDOREVAR, 1.0, 1, 10000);
	}

	@Test
	public void multiSaldoVaRLotti()
	{
		riduci(RiconduttoreVaR.TIPO_RIC_MULTISALDOVARLOTTI, 1.0, 1, 10000);
	}

	@Test
	public void mcvar()
	{
		riduci(RiconduttoreVaR.MCVAR, 1.0, 1, 10000);
	}

	@Test
	public void mcvarp()
	{
		riduci(RiconduttoreVaR.TIPO_RIC_MARGINA_VAR, 0.01, 100, 10000);
	}

	@Test
	public void mcvarpDual()
	{
		riduci(RiconduttoreVaR.TIPO_RIC_MARGINA_VAR_DUALE, 0.01, 100, 10000);
	}

	@Test
	public void factoryGivesTheClassOfEachName()
	{
		String[] nomi = {RiconduttoreVaR.TIPO_RIC_MULTISALDODIFFCVAR, RiconduttoreVaR.TIPO_RIC_MULTISALDODIFFVAR,
				RiconduttoreVaR.TIPO_RIC_MULTISALDOMCVARP, RiconduttoreVaR.TIPO_RIC_MULTISALDORECVAR,
				RiconduttoreVaR.TIPO_RIC_MULTISALDOREVAR, RiconduttoreVaR.TIPO_RIC_REVAR,
				RiconduttoreVaR.TIPO_RIC_MULTISALDOVARLOTTI, RiconduttoreVaR.MCVAR, RiconduttoreVaR.TIPO_RIC_MARGINA_VAR,
				RiconduttoreVaR.TIPO_RIC_OTTIMIZZAZIONE, RiconduttoreVaR.TIPO_RIC_MARGINA_VAR_DUALE,
				RiconduttoreVaR.TIPO_RIC_OTTIMIZZAZIONEPATH};
		// Parallel to nomi; names that share a class repeat it.
		Class<?>[] classi = {AlgoritmoMultiSaldoDiffCVaR.class, AlgoritmoMultiSaldoDiffVaR.class,
				AlgoritmoMultiSaldoMcvarp.class, AlgoritmoMultiSaldoRecvar.class, AlgoritmoMultiSaldoRevar.class,
				AlgoritmoMultiSaldoRevar.class, AlgoritmoMultiSaldoVaRLotti.class, AlgoritmoMcvar.class,
				AlgoritmoMcvarp.class, AlgoritmoMcvarp.class, AlgoritmoMcvarpDual.class, AlgoritmoMcvarpDual.class};
		for (int i = 0; i < nomi.length; i++)
		{
			// The name is the assertion message, so a failure shows which mapping broke.
			assertEquals(nomi[i], classi[i], AlgoritmoRiconduzioneFactory.creaAlgoritmo(nomi[i]).getClass());
		}
		try
		{
			AlgoritmoRiconduzioneFactory.creaAlgoritmo("SCONOSCIUTO");
			// Reached only if no exception was thrown.
			fail();
		}
		catch (IllegalArgumentException e)
		{
			assertTrue(e.getMessage().contains("SCONOSCIUTO"));
		}
	}
}
