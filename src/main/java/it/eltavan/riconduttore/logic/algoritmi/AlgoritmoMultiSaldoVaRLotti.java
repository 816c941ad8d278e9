/*
 * Shifts capital among a portfolio's saldi in repeated rounds until VaR reaches varMax, keeping
 * each saldo at or above its minimum lot. A round scores saldi with calcolaDiffVar and turns each
 * deviation from the mean into an amount to move. It applies these in InfoRiconduzione's sort
 * order, carrying unmade removals into later additions, then lets the last saldo absorb any change
 * in total capital. A round that does not lower VaR ends the search.
 */
package it.eltavan.riconduttore.logic.algoritmi;

import it.eltavan.riconduttore.model.InfoRiconduzione;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import eltavan.riskEngine.var.dataObject.PTF;
import eltavan.riskEngine.var.dataObject.Saldo;

// implementa il concetto di move da min MRisk verso min CRisk
class AlgoritmoMultiSaldoVaRLotti extends Algoritmo {

    /**
     * Copy of the starting portfolio, used only to log adherence each round.
     */
    private PTF orig;
    /**
     * Incremented once per round and never reset here, so it counts rounds across every run of
     * this instance.
     */
    int count = 0;
    @Override
    public PTF calcola(PTF ptf, double varMax) {
        orig = clonaPtf(ptf);
        return calcola(ptf, varMax, 0);
    }

    private PTF calcola(PTF ptf, double varMax, int ciclo) {
        calcolaRischio(ptf);
        count ++;
        
        Logger.getLogger(AlgoritmoMultiSaldoVaRLotti.class.getName()).debug(
                ciclo + "\t" + ptf.getMisure().getVarp() + "\t" + ptf.getMisure().getCVarp()
                + "\t" + CalcolatoreAderenza.instance.calcolaAderenza(ptf, orig));
        if (ciclo > maxCicli || ptf.getMisure().getVarp() <= varMax) {
            return ptf;
        } else {



            double[] diffVar = new double[ptf.getSaldi().size()];
            double mediaDiffVar = 0;
            // Total capital before the round, restored on the last saldo after the moves.
            double capitalePtf = 0;
            int i = 0;
            for (Saldo saldo : ptf.getSaldi()) {
                capitalePtf += saldo.getValore();
                diffVar[i] = calcolaDiffVar(saldo, ptf);
                mediaDiffVar += diffVar[i];
                i++;
            }
            mediaDiffVar = mediaDiffVar / ptf.getSaldi().size();
            double[] diffmsq = new double[ptf.getSaldi().size()];
            double positivi = 0;
            double negativi = 0;
            for (int j = 0; j < diffVar.length; j++) {
                diffmsq[j] = diffVar[j] - mediaDiffVar;
                if (diffmsq[j] > 0) {
                    positivi += diffmsq[j];
                } else {
                    negativi += diffmsq[j];
                }
            }
            PTF ptfTmp = clonaPtf(ptf);
            i = 0;
            double valore;
            List<InfoRiconduzione> infoRiconduzioneList = new ArrayList<InfoRiconduzione>();
            double lottominimo;
            // Fewer than two saldi leave nothing to move between, so the portfolio is returned as
            // is.
            if(ptf.getSaldi().size()< 2){
                return ptf;
            }
            for (Saldo saldo : ptfTmp.getSaldi()) {
                // sommo i valori negativi di diffmsq e normalizzandolo li sommo
                // al
                // valore corrente, cosi andrà a crescere
                if (diffmsq[i] > 0) {
                    // Each side sums to valoreEsp * step: deviations {2, -1, -1} with valoreEsp
                    // 1000 and step 0.1 give 100, -50, -50.
                    valore = (diffmsq[i] / positivi);
                } else {
                    valore = (diffmsq[i] / -negativi);
                }
                valore *=  ptf.getValoreEsp() * step;
                
                // A saldo without a code gets a minimum lot of 0.
                lottominimo = saldo.getCodice() == null ? 0 : getLottominimo(saldo.getCodice());
                
                InfoRiconduzione info = new InfoRiconduzione(saldo, valore, lottominimo);
                infoRiconduzioneList.add(info);
                i++;
            }
            
            // Leftover capital only reaches saldi handled after the one that produced it, so this
            // order decides which additions are cut.
            Collections.sort(infoRiconduzioneList);
            double capitaleRimanente = 0;
            double capitaleTotale = 0;
            for(InfoRiconduzione info : infoRiconduzioneList){
                Saldo saldo = info.getSaldo();
                lottominimo = info.getLottominimo();
                valore = saldo.getValore();
                double capitaleDaTorgliere = info.getCapitaleDaTorgliere();

                if(capitaleDaTorgliere > 0){
                    double valoreFinale = valore - capitaleDaTorgliere;
                    // Below zero, the saldo is set to 0 and the part of the removal it could not
                    // give is carried in capitaleRimanente. A result of exactly 0 matches none of
                    // the three branches, so the request is left as it was.
                    if(valoreFinale < 0){
                        capitaleRimanente-= valoreFinale;
                        saldo.setValoreRichiesta(0.0);
                    }
                    if(valoreFinale > lottominimo){
                        saldo.setValoreRichiesta(valoreFinale);
                    } 
                    // E.g. value 100, removal 80, lot 50: the saldo is held at 50 and 30 of the
                    // removal goes unmade.
                    if(valoreFinale > 0 && valoreFinale <= lottominimo){
                        capitaleRimanente+=(lottominimo-valoreFinale);
                        saldo.setValoreRichiesta(lottominimo);
                    }
                }else{
                    double capitaleDaAggiungere = -capitaleDaTorgliere;
                    // Unmade removals shrink later additions: adding 50 against a carry of 30
                    // grows the saldo by 20 and clears the carry; adding 20 leaves the saldo as is
                    // and the carry at 10.
                    if(capitaleRimanente > 0){
                        double differenza = capitaleDaAggiungere - capitaleRimanente;
                        if(differenza > 0){
                            capitaleRimanente = 0;
                            saldo.setValoreRichiesta(valore+differenza);
                        }else{
                            capitaleRimanente -= capitaleDaAggiungere;
                        }
                    }else{
                        double valoreDaAggiungere = valore+capitaleDaAggiungere;
                        // With no carry, an addition is applied only if it brings the saldo up to
                        // its minimum lot.
                        if(valoreDaAggiungere >= lottominimo){
                            saldo.setValoreRichiesta(valoreDaAggiungere);
                        }
                    }
                }
                capitaleTotale += saldo.getValore();

            }
            //toppedup
            InfoRiconduzione info = infoRiconduzioneList.get(infoRiconduzioneList.size()-1);
            // The last saldo in sorted order takes the difference, so total capital ends equal to
            // capitalePtf.
            info.getSaldo().setValoreRichiesta(info.getSaldo().getValore() + (capitalePtf - capitaleTotale));
            calcolaRischio(ptfTmp);
            // Keep the round only if it strictly lowers VaR; otherwise return the portfolio from
            // before it.
            if (ptf.getMisure().getVarp() <= ptfTmp.getMisure().getVarp()) {
                return ptf;
            } else {
                //
                // analizzo se sta migliorando la situazione andando avanti.
                //
                PTF ptfNew = clonaPtf(ptfTmp);
                return calcola(ptfNew, varMax, ciclo + 1);
            }
        }
    }
}
