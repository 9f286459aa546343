/*
 * Runs a full game scoreboard on top of the two-score base board: team fouls, timeouts, a period
 * counter, a game clock and a shot clock. Each of these is created only once by its setParam
 * method, which also registers its layout as a click target. onClick and onLongClick pick the
 * action by view id: they start, stop and reset both clocks together, and they open a new period
 * when the game clock is tapped at full length. Changes are logged in the shared eventHistory
 * under short action codes, and undo reverses the latest entry. setParamPeriod reads
 * activeNumOfPeriod, so setParamChrono must run first.
 */
package it.belnodex.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.belnodex.app.ActivityScoreboard;
import it.belnodex.app.Finals;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Rappresenta il tabellone
 */
public class Scoreboard extends ScoreboardBasic implements View.OnClickListener, View.OnLongClickListener, Finals.OnChronometerInterface {

	/**
	 * Null until setParamFouls runs; most accessors below return 0 or do nothing while they are
	 * null.
	 */
	protected ElementScore FoulsA, FoulsB;
	
	/**
	 * Number of regulation periods. chronoActiveSec treats any period above this count as
	 * overtime.
	 */
	protected int activeNumOfPeriod;
	protected int activeSecPerOvertime;
	/**
	 * Period lengths, in seconds. The clocks work in milliseconds, so callers multiply these by
	 * 1000.
	 */
	protected int activeSecPerPeriod;
	
	protected LinearLayout layScoreA, layScoreB, layFoulsA, layFoulsB;
	protected LinearLayout layTimeoutA, layTimeoutB, layChrono, layPossession, layPeriod;
	
	public  ElementPeriod elementPeriod;
	protected ElementTimeout elementTimeoutA, elementTimeoutB;
	protected ElementChronometer elementChronometer;
	public ElementCountdown shotTimer;
	
	/**
	 * Buzzer setting, passed to the game clock when it is created and again by setSirena.
	 */
	protected int Buzzer=0;
	
	/**
	 * Stored and returned only; changing it does not touch any view.
	 */
	protected boolean visibility;
	
	/**
	 * When true, a click on a score, foul or timeout stops both clocks. When the shot clock
	 * expires, the game clock stops instead of the shot clock restarting.
	 */
	protected boolean isEffectiveTime=false;
	
	protected ActivityScoreboard activity;
	
	/**
	 * Scoreboard declares its own layScoreA and layScoreB, which hide the base fields of the same
	 * name. They are assigned again here because onClick reads these copies.
	 */
	public Scoreboard (LinearLayout _layScoreA, LinearLayout _layScoreB, LinearLayout _layNameA, LinearLayout _layNameB, 
			LinearLayout _layRetroPannello, ImageView pulsanteMenu, ActivityScoreboard cont){
		super(_layScoreA, _layScoreB, _layNameA, _layNameB, _layRetroPannello, pulsanteMenu);
		
		this.activity=cont;
		
		layScoreA = _layScoreA;
		layScoreA.setOnClickListener(this);	
		layScoreB = _layScoreB;
		layScoreB.setOnClickListener(this);				
	}
	
	/**
	 * Only the first call builds the foul elements and binds their layouts; later layouts are
	 * ignored. Every call reapplies the style: one digit, green, turning red once maxFouls is
	 * reached.
	 */
	public void setParamFouls(LinearLayout _layFoulsA, LinearLayout _layFoulsB, int maxFouls) {
		//creo gli elementi solo se non esistono ancora
		if (FoulsA==null){
			layFoulsA = _layFoulsA;
			layFoulsB = _layFoulsB;
			FoulsA = new ElementScore(_layFoulsA, eventHistory,"FA");
			FoulsB = new ElementScore(_layFoulsB, eventHistory,"FB");
			layFoulsA.setOnClickListener(this);
			layFoulsB.setOnClickListener(this);
		};
		FoulsA.setParamCifreVisibili(1);
		FoulsB.setParamCifreVisibili(1);
		FoulsA.setColor(ElementCifra.COLOR_GREEN);
		FoulsB.setColor(ElementCifra.COLOR_GREEN);
		FoulsA.setMax(maxFouls, ElementCifra.COLOR_RED);
		FoulsB.setMax(maxFouls, ElementCifra.COLOR_RED);				
	}
	
	/**
	 * Unlike the show method, this does not check for null, so setParamFouls must have run first.
	 */
	public void setParamFoulsHide() {
		FoulsA.hide();
		FoulsB.hide();
	}
	
	public void setParamFoulsShow() {
		if (FoulsA!=null) {FoulsA.show();}
		if (FoulsB!=null) {FoulsB.show();}
	}
	
	
	/**
	 * Built once: A is attached on the SX side and B on the DX side. Later calls change nothing.
	 */
	public void setParamTimeout(LinearLayout _layTimeoutA, LinearLayout _layTimeoutB) {
		//creo gli elementi solo se non esistono ancora
		if (elementTimeoutA==null){
			layTimeoutA = _layTimeoutA;
			layTimeoutB = _layTimeoutB;
			elementTimeoutA = new ElementTimeout(_layTimeoutA, ElementTimeout.SX, eventHistory,"TA");
			elementTimeoutB = new ElementTimeout(_layTimeoutB, ElementTimeout.DX, eventHistory,"TB");
			layTimeoutA.setOnClickListener(this);
			layTimeoutB.setOnClickListener(this);
		};
	}
	
	public void setParamTimeoutHide() {
		if (elementTimeoutA!=null) {elementTimeoutA.hide();}
		if (elementTimeoutB!=null) {elementTimeoutB.hide();}
	}
	
	public void setParamTimeoutShow() {
		if (elementTimeoutA!=null) {elementTimeoutA.show();}
		if (elementTimeoutB!=null) {elementTimeoutB.show();}
	}
	
	/**
	 * Passes the current activeNumOfPeriod, which is 0 unless setParamChrono has already run.
	 */
	public void setParamPeriod(LinearLayout _layPeriod) {
		//creo l'elemento solo se non esiste ancora
		if (elementPeriod==null){
			layPeriod = _layPeriod;
			elementPeriod = new ElementPeriod(_layPeriod,eventHistory,"PP");
			layPeriod.setOnClickListener(this);
		};
		elementPeriod.setNumOfPeriods(activeNumOfPeriod);
	}
	
	/**
	 * Stores the period settings on every call. layChrono is always replaced, but the clock stays
	 * bound to the layout given on the first call; later calls only update its length.
	 */
	public void setParamChrono(
			LinearLayout _layChrono
			, int numPeriodi
			, int secPerPeriodo
			, int secPerPeriodoSupplementare
			, boolean effectiveTime
			, Scoreboard tabellone) {
		
		activeNumOfPeriod = numPeriodi;
		activeSecPerPeriod = secPerPeriodo; 
		activeSecPerOvertime = secPerPeriodoSupplementare;
		isEffectiveTime = effectiveTime;
		
		//creo il cronometro solo se non esiste ancora
		layChrono = _layChrono;		
		if (elementChronometer==null){
			// If elementPeriod does not exist yet, getPeriod is 0, so the clock starts with the
			// regulation length.
			elementChronometer = new ElementChronometer(_layChrono, chronoActiveSec(), Buzzer, this);			
			layChrono.setOnClickListener(this);
			layChrono.setOnLongClickListener(this);
		} else {
			elementChronometer.setActiveSec(chronoActiveSec());
		}
	}
	
	/**
	 * First call creates the shot clock. Later calls keep its layout and only update its length
	 * and buzzer.
	 */
	public void setParamShotTimer(LinearLayout _layPossession, int secondi, int sirenaAttiva) {
		if (shotTimer==null){
			layPossession = _layPossession;
			shotTimer = new ElementCountdown(_layPossession, secondi,sirenaAttiva, this);
			layPossession.setOnClickListener(this);
			layPossession.setOnLongClickListener(this);
		} else {
			shotTimer.setActiveSec(secondi);
			shotTimer.setBuzzer(sirenaAttiva);
		}
	}
	
	public void setParamShotHide() {
		if (shotTimer!=null){
			shotTimer.hide();
		}
	}
	
	public void setParamShotShow() {
		if (shotTimer!=null){
			shotTimer.show();
		}
	}
	
	/**
	 * With no clock, returns 9999999 rather than 0, so the getChrono()==0 checks in onClick and
	 * undo do not fire.
	 */
	public long getChrono() {
		return (elementChronometer!=null) ? (elementChronometer.getChrono()) : (9999999L);
	}
	
	public void setChrono(long valore) {
		if (elementChronometer != null) {
			elementChronometer.setChrono(valore);
		}
	}
	
	
	
	/**
	 * Il valore del Cronometro
	 */
	public String getChronoString() {
		return (elementChronometer==null) ? ("") : (elementChronometer.getChronoString());
	}
	

	/**
	 * Il valore del Cronometro trascorso
	 */
	public String getChronoStringTrascorso() {
		return (elementChronometer==null) ? ("") : (elementChronometer.getChronoStringTrascorso());
	}
	
	/**
	 * Il cronometro è attivo
	 */
	public boolean chronoIsActive() {
		return (elementChronometer==null) ? (false) : (elementChronometer.isActive());
	}
	
	/**
	 * No null check here, so it needs an existing game clock.
	 */
	public boolean chronoIsLastMinute() {
		return elementChronometer.isLastMinute();
	}
	
	/**
	 * Both clocks always stop and start as a pair.
	 */
	public void stopChrono() {
		if (elementChronometer!=null) {elementChronometer.stopCrono();}
		if (shotTimer!=null) {shotTimer.stopCrono();}
	}
	
	public void startChrono() {
		if (elementChronometer!=null) {elementChronometer.startCrono();}
		if (shotTimer!=null) {shotTimer.startCrono();}
	}
	
	public int chronoActiveSec() {
		// Example: with 4 periods, period 5 gets activeSecPerOvertime and period 4 gets
		// activeSecPerPeriod. Period 0 (no period element) also gets the regulation length.
		return (getPeriod()>activeNumOfPeriod) ? (activeSecPerOvertime) : (activeSecPerPeriod);
	}
	
	public int getPeriod() {
		return (elementPeriod!=null) ? (elementPeriod.getPeriod()) : (0);
	}
	
	public void setPeriod(int n) {
		if (elementPeriod!=null) {elementPeriod.setPeriod(n);}
		// Moving the period can cross into or out of overtime, so the clock's length is recomputed
		// after the change.
		if (elementChronometer!=null) {elementChronometer.setActiveSec(chronoActiveSec());} 
	}
	 
	
	public void addPeriod() {		
		if (elementPeriod!=null) {elementPeriod.addPeriod();}
		if (elementChronometer!=null) {elementChronometer.setActiveSec(chronoActiveSec());} 
	}
	
	public void setNumOfPeriods(int value){
		activeNumOfPeriod = value;
		// Needs elementPeriod, since there is no null check.
		elementPeriod.setNumOfPeriods(activeNumOfPeriod);
	}
	
	
	public int getFoulsA() {
		return (FoulsA!=null) ? (FoulsA.getValue()) : (0);
	}
	
	public void setFoulsA(int n) {
		if (FoulsA!=null) {FoulsA.setValue(n);}
	}
	
	public int getFoulsB() {
		return (FoulsB!=null) ? (FoulsB.getValue()) : (0);
	}
	
	public void setFoulsB(int n) {
		if (FoulsB!=null) {FoulsB.setValue(n);}
	}
	
	public int getTimeoutA() {
		return (elementTimeoutA!=null) ? (elementTimeoutA.getValue()) : (0);
	}
	
	public void setTimeoutA(int n) {
		if (elementTimeoutA!=null) {elementTimeoutA.setValue(n);}
	}
	
	public int getTimeoutB() {
		return (elementTimeoutB!=null) ? (elementTimeoutB.getValue()) : (0);
	}
	
	public void setTimeoutB(int n) {
		if (elementTimeoutB!=null) {elementTimeoutB.setValue(n);}
	}
	
	public long getShotTime() {
		return (shotTimer!=null) ? (shotTimer.getChrono()) : (0);
	}
	
	public void setShotTime(long t) {
		if (shotTimer!=null) {shotTimer.setChrono(t);}
	}
	
	public void resetShotTime(){
		// Needs an existing shot clock.
		shotTimer.reset();
	}	
	
	/*
	 * Undo dell'azione appena eseguita 
	 */
	@Override
	public boolean undo () {
		boolean result = false; 
		// An empty history undoes nothing and returns false. Action codes PE, PP, FA, FB, TA and
		// TB are handled here; anything else is passed to the base class.
		if (eventHistory.firstEmptyEvent()>0) {
			if (eventHistory.getBackAction().equalsIgnoreCase("PE")) {
				
				// PE marks an automatic period change from the clock tap, so undoing it steps back
				// exactly one period.
				elementPeriod.setPeriod(elementPeriod.getPeriod()-1);
				
				//il valore contiene timeout e falli del periodo precedente
				if (eventHistory.getBackValue()!=0) {
					if (elementTimeoutA!=null) {elementTimeoutA.setValue(eventHistory.getBackValue()/100000);}
					if (elementTimeoutB!=null) {elementTimeoutB.setValue(eventHistory.getBackValue()%100000/10000);}
					if (FoulsA!=null) {FoulsA.setValue(eventHistory.getBackValue()%10000/100);}
					if (FoulsB!=null) {FoulsB.setValue(eventHistory.getBackValue()%100);}
				};										
				
				if (elementChronometer!=null){
					// The period has already been decremented, so the clock is set to that
					// period's full length in milliseconds and both clocks are left stopped.
					elementChronometer.setChrono(chronoActiveSec()*1000);
					stopChrono();
				}; 
				
				result=true;							
			};
			
			if (eventHistory.getBackAction().equalsIgnoreCase("PP")) {
				// PP logs the step taken by a period-element click; subtracting it undoes that
				// step. A clock reading 0 is then reset to the restored period's length.
				elementPeriod.setPeriod(elementPeriod.getPeriod()-eventHistory.getBackValue());
				if (getChrono()==0){
					elementChronometer.reset(chronoActiveSec());
				}
				result=true;							
			};
			if (eventHistory.getBackAction().equalsIgnoreCase("FA")) {
				FoulsA.add(- eventHistory.getBackValue());
				result=true;							
			};
			if (eventHistory.getBackAction().equalsIgnoreCase("FB")) {
				FoulsB.add(- eventHistory.getBackValue());
				result=true;							
			};
			if (eventHistory.getBackAction().equalsIgnoreCase("TA")) {
				elementTimeoutA.add(- eventHistory.getBackValue());
				result=true;							
			};
			if (eventHistory.getBackAction().equalsIgnoreCase("TB")) {
				elementTimeoutB.add(- eventHistory.getBackValue());
				result=true;							
			};
			
			// The history entry is removed only if this class handled it; otherwise the base class
			// tries the score codes.
			if (result) {
				eventHistory.clearLast();
				eventHistory.updateScoreboardData();
			} else {
				result = super.undo();
			};	
		};
		return result;
	};	
	
	/*
	 * Azzero tutti i dati
	 */
	@Override
	public void newGame() {
		// super.newGame clears the history and both scores. newPeriod then zeroes fouls, timeouts
		// and timers, and setPeriod forces period 1.
		super.newGame();
		// Both clocks are stopped before anything is reset, so neither keeps running into the new
		// game.
		stopChrono(); 
		
		//aggiungo un periodo e metto lo stato a 1
		newPeriod();
		setPeriod(1); 
		
		if (elementChronometer != null) {elementChronometer.reset();}		
	};

	/*
	 * Nuovo periodo: azzero cronometri, falli e timeout
	 */	 
	public void newPeriod() {
		// The period advances first, so chronoActiveSec returns the new period's length, which is
		// the overtime length once past regulation.
		addPeriod();
		if (elementChronometer != null) {elementChronometer.reset(chronoActiveSec());}
		if (shotTimer != null) {shotTimer.reset();}
		setFoulsA(0);
		setFoulsB(0);
		setTimeoutA(0);
		setTimeoutB(0);
	};
	
	/**
	 * Aggiorno la visualizzazione degli elementi
	 */
	@Override
	public void refresh() {
		// The elements here are refreshed first; super.refresh then recomputes how many score
		// digits to show.
		if (elementChronometer!=null){elementChronometer.refresh();}
		if (elementPeriod!=null){elementPeriod.refresh();}
		if (shotTimer!=null){shotTimer.refresh();}	
		if (FoulsA!=null){FoulsA.refresh();}	
		if (FoulsB!=null){FoulsB.refresh();}
		super.refresh();
	};
	
	/*
	 * Elenco dei metodi relati al settaggio della suoneria
	 */
	public void setSirena(int valore) {
		Buzzer=valore;
		if (elementChronometer!=null) {elementChronometer.setBuzzer(Buzzer);}
	}
	
	/**
	 * Gestione dei click sugli elementi del tabellone
	 */	
	@Override
	public void onClick(View v) {		    

		// The base class runs first: it hides the overlay panel if that was tapped and refreshes
		// the score digits.
		super.onClick(v);

		//gestisco il tempo
		boolean clicked;

		// layPeriod must already be set, or this dereference fails. After a period click, a clock
		// reading 0 is reset to the length of the new period.
		if (v.getId()==layPeriod.getId()) {
			elementPeriod.onClick(v);
			if (getChrono()==0) {
				elementChronometer.reset(chronoActiveSec());
			}
		} else {
			clicked=false;
			if (layChrono!=null && v.getId()==layChrono.getId())  {clicked = true;};
			if (clicked)  {
				//stop/start cronometri di gara e azione
				if (elementChronometer.getChrono()<chronoActiveSec()*1000|chronoIsActive()) {								
					// The shot clock follows the toggled game clock. It restarts if the game clock
					// is now running, and it is reset first if it had expired; otherwise it stops.
					elementChronometer.touch();

					if (shotTimer!=null) {
						if (chronoIsActive()) {
							if (shotTimer.isEnded()) {shotTimer.reset();};
							shotTimer.startCrono();					    
						} else {
							shotTimer.stopCrono();										    	
						};
					};						
				} else {
					//Cambio periodo
					int valoreA=getTimeoutA();
					int valoreB=getTimeoutB();
					int valorefA=getFoulsA();
					int valorefB=getFoulsB();

					newPeriod();

					// timeouts and fouls are read before newPeriod zeroes them, then stored as one
					// packed PE value so undo can restore them.
					addEvento("PE",valoreA*100000+valoreB*10000+valorefA*100+valorefB);

				};							
			} else {		    
				// Any other view, including score, foul and timeout layouts, is also passed to the
				// shot clock's own click handler. The shot clock then runs again if the game clock
				// is running.
				if (shotTimer!=null) {

					shotTimer.onClick(v);				

					if (elementChronometer!=null && elementChronometer.isActive()) {
						shotTimer.startCrono();
					};
				};		
			};
		};

		// This is a second dispatch, separate from the clock handling above. getIdZeroIfIsNull
		// lets layouts that were never configured be compared without a null dereference.
		clicked=(v.getId()==getIdZeroIfIsNull(layScoreA));
		clicked|=(v.getId()==getIdZeroIfIsNull(layScoreB));
		clicked|=(v.getId()==getIdZeroIfIsNull(layFoulsA));
		clicked|=(v.getId()==getIdZeroIfIsNull(layFoulsB));
		clicked|=(v.getId()==getIdZeroIfIsNull(layTimeoutA));		
		clicked|=(v.getId()==getIdZeroIfIsNull(layTimeoutB));		

		if (clicked) {

			// A score on either side resets the shot clock.
			if ((v.getId()==layScoreA.getId()|v.getId()==layScoreB.getId())
					& (shotTimer!=null))  {
				shotTimer.reset();					
			};

			if (isEffectiveTime) stopChrono();

			if (v.getId()==getIdZeroIfIsNull(layScoreA))  {elementScoreA.onClick(v);};
			if (v.getId()==getIdZeroIfIsNull(layScoreB))  {elementScoreB.onClick(v);}; 
			if (v.getId()==getIdZeroIfIsNull(layFoulsA))  {FoulsA.onClick(v);};
			if (v.getId()==getIdZeroIfIsNull(layFoulsB))  {FoulsB.onClick(v);};
			if (v.getId()==getIdZeroIfIsNull(layTimeoutA))  {elementTimeoutA.onClick(v);};
			if (v.getId()==getIdZeroIfIsNull(layTimeoutB))  {elementTimeoutB.onClick(v);};
		}; 
	}
	
	protected  int getIdZeroIfIsNull(LinearLayout l)
	{
		// Returns 0 in place of an id for layouts that were never set up.
		return (l!=null) ? l.getId() : 0;
	}
	
	/**
	 * Long click sul cronometro di gara o sul cronometro di azione
	 */	
	@Override
	public boolean onLongClick(View v) {

		// A long press on the game clock stops both clocks before handing the press to the clock's
		// own long-click handling.
		if (v.getId()==getIdZeroIfIsNull(layChrono))  {
			stopChrono();
			elementChronometer.onLongClick(v);
		};
		// A long press on the shot clock resets it, and restarts it at once if the game clock is
		// running.
		if (v.getId()==getIdZeroIfIsNull(layPossession))  {
			shotTimer.reset();	
			if (elementChronometer!=null) {
				if (shotTimer!=null & elementChronometer.isActive()) {
					shotTimer.startCrono();
				};
			};						
		};	

		// Returning true consumes the long press, so no normal click follows it.
		return true;
	}
		
	public void endOfShot(){
		try {

			// When the game clock has ended, the shot clock stops. If time ran out in the last
			// regulation period or later, with unequal scores, any active publishing is stopped.
			if (elementChronometer.isEnded()) {
				if (shotTimer!=null) {shotTimer.stopCrono();}; 
				if (elementChronometer.timeIsEnded()) {
					if (elementPeriod.getPeriod()>=activeNumOfPeriod) {
						if (getPuntiA()!=getPuntiB()) {
							if (activity.getService().isPublishing()) {								
								activity.onStopPublishing();
							};
						};
					};
				};
			};	
			
			// When the shot clock expires: with effective time the game clock stops; otherwise the
			// shot clock is reset and started again.
			if (shotTimer!=null) {	
				if (shotTimer.isEnded()) {
					if (isEffectiveTime) {
						elementChronometer.stopCrono();							
					} else {
						shotTimer.reset();
						shotTimer.startCrono();				    
					};
				};
			};
		}  catch (Exception ignore) {
			//errore ignorato
		};
	};
	
	
	@Override
	public JSONObject getJSONScore(String gameUUID) {
		// Adds fouls, timeouts, period, overtime flag, clocks and running state to the base
		// payload. A JSONException is printed and the partly filled object is still returned.
		JSONObject score = super.getJSONScore(gameUUID);
		
		try {
			score.put("fouls_a", getFoulsA());
			score.put("fouls_b", getFoulsB());
			score.put("timeout_a", getTimeoutA());
			score.put("timeout_b", getTimeoutB());
			if ( null != elementPeriod) {
				score.put("elementPeriod", elementPeriod.displayPeriod());
			} else {
				// With no period element, the period is reported as 1.
				score.put("elementPeriod",1);
			}
			score.put("overtime",null != elementPeriod && elementPeriod.isOvertime());
			// getChronoString returns an empty string when there is no clock, so timer is then
			// sent as "".
			if (null != getChronoString()) {
				score.put("timer", getChronoString());	
			}
			if ( null != shotTimer ) {
				score.put("shot_time",
						shotTimer.getChronoString());	
			}
			score.put("clock_is_on",
					chronoIsActive());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return score;
	}
	
	@Override
	public void onChronoManualChange(ElementChronometer chrono, long resultChronoInMillis, long originalChronoInMillis) {
		// Stores the full length minus the edited value. Example: a 600 s period edited to 150000
		// ms stores 450000. The activity is then notified with the unchanged arguments.
		setChrono(chronoActiveSec()*1000-resultChronoInMillis);
		activity.onChronoManualChange(chrono, resultChronoInMillis, originalChronoInMillis);
	}
	
	
	/**
	 * Reads the flag set by setVisibility; no view state is checked.
	 */
	public boolean isVisible() {
		return visibility;
	}
	
	public void setVisibility(boolean b) {
		visibility = b;		
	}
}
