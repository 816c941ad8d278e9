/*
 * Checks single rules of the algorithms on small portfolios built with RiconduzioneTest's helpers:
 * lots in perturbaCoppiaSaldi, upRounding, clonaPtf, the pair search, ManipolaDoubleSaldoStrategy,
 * calcolaDiffVar and two full runs through RiconduttoreVaR. Most saldi count units at a unit
 * price, so a request of 100 at 10 is worth 1000.
 */
package it.eltavan.riconduttore.logic.algoritmi;

import static it.eltavan.riconduttore.logic.algoritmi.RiconduzioneTest.creaSaldo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.eltavan.riconduttore.RiconduttoreVaR;
import it.eltavan.riconduttore.strategie.ManipolaDoubleSaldoStrategy;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import eltavan.riskEngine.var.dataObject.PTF;
import eltavan.riskEngine.var.dataObject.Saldo;

public class RegoleAlgoritmoTest
{
	/** An algorithm whose saldi A and B have the given minimum and successive lots. */
	private static Algoritmo algoritmo(double lottoMinimoA, double lottoMinimoB, double lottoSucc, boolean mantieniLotti)
	{
		Algoritmo algoritmo = new AlgoritmoMcvar();
		Map<String, Double> minimi = new HashMap<String, Double>();
		minimi.put("A", lottoMinimoA);
		minimi.put("B", lottoMinimoB);
		Map<String, Double> succ = new HashMap<String, Double>();
		succ.put("A", lottoSucc);
		succ.put("B", lottoSucc);
		algoritmo.setCapitaleMinimoAllocatoMap(minimi);
		algoritmo.setLottiSuccCapContrMap(succ);
		// One flag drives both the minimum-lot and the successive-lot setting.
		algoritmo.setMantieniLottoMinimo(mantieniLotti);
		algoritmo.setMantieniLottoSucc(mantieniLotti);
		return algoritmo;
	}

	/** Moves 300 from 100 units of A to 100 units of B, both at 10, and returns A's units. */
	private static double perturba(Algoritmo algoritmo)
	{
		Saldo a = creaSaldo("A", 100, 10);
		Saldo b = creaSaldo("B", 100, 10);
		// The move is expected to succeed and keep the pair's 2000 in total.
		assertTrue(algoritmo.perturbaCoppiaSaldi(a, b, 300));
		assertEquals(2000, a.getValore() + b.getValore(), 1e-9);
		return a.getValoreRichiesta();
	}

	@Test
	public void perturbaCoppiaSaldiKeepsTheLots()
	{
		// No lots: 300 at price 10 is 30 units, so A goes from 100 to 70.
		assertEquals(70, perturba(algoritmo(0, 0, 0, false)), 1e-9);
		// A must keep its 800 minimum lot, so it gives only 200 and stops at 80 units.
		assertEquals(80, perturba(algoritmo(800, 0, 0, true)), 1e-9);
		// With the same 800 lot not kept, A is expected to empty entirely rather than stop at 70
		// units, under its lot.
		assertEquals(0, perturba(algoritmo(800, 0, 0, false)), 1e-9);
		// 100 units at 10 hold the minimum lot of 500 and a successive lot of 300: they stop at 800.
		assertEquals(80, perturba(algoritmo(500, 500, 300, true)), 1e-9);
	}

	@Test
	public void perturbaCoppiaSaldiRefusesMoves()
	{
		Saldo a = creaSaldo("A", 100, 10);
		Saldo b = creaSaldo("B", 0, 10);
		// B starts at 0 under a 400 minimum lot; the move is expected to be refused and both
		// requests left as they were.
		assertFalse(algoritmo(0, 400, 0, false).perturbaCoppiaSaldi(a, b, 300));
		assertEquals(100, a.getValoreRichiesta(), 1e-9);
		assertEquals(0, b.getValoreRichiesta(), 1e-9);
		try
		{
			algoritmo(-1, 0, 0, false).perturbaCoppiaSaldi(a, b, 300);
			// AssertionError is not an IllegalArgumentException, so it escapes the catch and fails
			// the test.
			throw new AssertionError("a negative lot must not be perturbed");
		}
		catch (IllegalArgumentException e)
		{
			assertTrue(e.getMessage().contains("A"));
		}
	}

	@Test
	public void upRounding()
	{
		Algoritmo algoritmo = new AlgoritmoMcvar();
		algoritmo.setRounding(7000);
		// 30000 rounds up to the next multiple of 7000: 4 × 7000 = 28000 falls short, 5 × 7000 =
		// 35000.
		assertEquals(35000, algoritmo.upRounding(30000), 1e-9);
		algoritmo.setRounding(0);
		assertEquals(30000, algoritmo.upRounding(30000), 1e-9);
	}

	@Test
	public void clonaPtfDropsNegativeRequests()
	{
		PTF ptf = new PTF();
		ptf.add(creaSaldo("A", -1, 10));
		ptf.add(creaSaldo("B", 0, 10));
		PTF clone = new AlgoritmoMcvar().clonaPtf(ptf);
		// The request of -1 is dropped while the request of 0 is kept.
		assertEquals(1, clone.getSaldi().size());
		assertEquals("B", clone.getSaldi().get(0).getCodice());
	}

	@Test(expected = IllegalStateException.class)
	public void pairSearchRefusesAHeldSaldoBelowItsLot()
	{
		PTF ptf = new PTF();
		ptf.add(creaSaldo("A", 50, 10));
		ptf.add(creaSaldo("B", 100, 10));
		// A at 50 units of 10 is worth 500, under its 800 minimum lot, which is not kept; the
		// search is expected to throw IllegalStateException.
		algoritmo(800, 0, 0, false).getCoppiaSaldiMinVARPtfPerturbati(ptf, 300);
	}

	@Test
	public void manipolaDoubleSaldoMovesFromFirstToLast()
	{
		PTF ptf = new PTF();
		ptf.add(creaSaldo("A", 100, 1));
		ptf.add(creaSaldo("B", 1000, 1));
		new ManipolaDoubleSaldoStrategy(ptf, 0.05).manipola();
		// 55 moves from the first saldo to the last, which is 0.05 of the total 1100.
		assertEquals(45, ptf.getSaldi().get(0).getValore(), 1e-9);
		assertEquals(1055, ptf.getSaldi().get(1).getValore(), 1e-9);
		new ManipolaDoubleSaldoStrategy(ptf, 0.5).manipola();
		// Half the total is 550, more than A's 45; A is expected to stop at zero with B at 1100.
		assertEquals(0, ptf.getSaldi().get(0).getValore(), 1e-9);
		assertEquals(1100, ptf.getSaldi().get(1).getValore(), 1e-9);

		ptf.getSaldi().remove(0);
		new ManipolaDoubleSaldoStrategy(ptf, 0.5).manipola();
		// With one saldo left, the call is expected to change nothing.
		assertEquals(1100, ptf.getSaldi().get(0).getValore(), 1e-9);
	}

	@Test
	public void calcolaDiffVarRestoresTheRequest()
	{
		PTF ptf = RiconduzioneTest.creaPortafoglio();
		Saldo saldo = ptf.getSaldi().get(0);
		saldo.setValoreRichiesta(250000.03);
		Algoritmo algoritmo = new AlgoritmoMultiSaldoRevar();
		algoritmo.setStep(0.03);
		algoritmo.calcolaRischio(ptf);
		assertTrue(algoritmo.calcolaDiffVar(saldo, ptf) > 0);
		// Tolerance 0: the request must come back exactly as it was before the calculation.
		assertEquals(250000.03, saldo.getValoreRichiesta(), 0);
	}

	/** Where all saldi weigh the same, as with a single saldo, nothing is moved. */
	@Test
	public void singleSaldoIsLeftAsItIs()
	{
		String[] nomi = {RiconduttoreVaR.TIPO_RIC_MULTISALDODIFFCVAR, RiconduttoreVaR.TIPO_RIC_MULTISALDODIFFVAR,
				RiconduttoreVaR.TIPO_RIC_MULTISALDORECVAR, RiconduttoreVaR.TIPO_RIC_MULTISALDOREVAR};
		for (String nome : nomi)
		{
			PTF ptf = new PTF();
			// Each pass builds a new one-saldo portfolio.
			ptf.add(RiconduzioneTest.creaPortafoglio().getSaldi().get(1));
			PTF risultato = new RiconduttoreVaR(ptf, nome, 1.0).riconduci();
			assertEquals(nome, 250000, risultato.getSaldi().get(0).getValoreRichiesta(), 0);
		}
	}

	/**
	 * S1 is too small for its share of the cut: it goes to zero, and only what it could not give
	 * is taken from the additions, so every other saldo still grows.
	 */
	@Test
	public void multiSaldoVaRLottiCarriesOnlyTheShortfall()
	{
		PTF ptf = RiconduzioneTest.creaPortafoglio();
		Saldo piccolo = ptf.getSaldi().get(1);
		piccolo.setValoreRichiesta(20000);
		double[] rendimenti = piccolo.getTitolo().getDatiTitolo().getRendimenti();
		for (int s = 0; s < rendimenti.length; s++)
		{
			// Ten times the returns make S1 the most volatile saldo.
			rendimenti[s] *= 10;
		}
		RiconduttoreVaR riconduttore = new RiconduttoreVaR(ptf, RiconduttoreVaR.TIPO_RIC_MULTISALDOVARLOTTI, 0.1);
		riconduttore.setMaxCicli(0);
		riconduttore.setCapitaleMinimoAllocatoMap(RiconduzioneTest.lotti(0));
		PTF risultato = riconduttore.riconduci();
		// 3 × 250000 + 20000 = 770000, so the total is kept.
		assertEquals(770000, risultato.getValore(), 1e-6);
		assertEquals(0, risultato.getSaldi().get(1).getValore(), 0);
		for (int i : new int[] {0, 2, 3})
		{
			assertTrue("S" + i, risultato.getSaldi().get(i).getValore() > 250000);
		}
	}

	@Test
	public void multiSaldoVaRLottiKeepsTheTotalAndTheLots()
	{
		PTF risultato = RiconduzioneTest.riduci(RiconduttoreVaR.TIPO_RIC_MULTISALDOVARLOTTI, 1.0, 1, 100000);
		for (Saldo saldo : risultato.getSaldi())
		{
			// Each saldo must hold its 100000 minimum lot, with 1e-6 of slack.
			assertTrue(saldo.getCodice(), saldo.getValore() >= 100000 - 1e-6);
		}
	}
}
