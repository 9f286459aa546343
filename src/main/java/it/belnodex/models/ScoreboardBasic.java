/*
 * Two-team score board with scores, team names, a hidden overlay panel and a menu button, all
 * built in the constructor. The layouts' context must be an ActivityScoreboard. Points change
 * through the ElementScore objects, which log to the shared EventHistory under codes SA and SB,
 * and undo reverses the latest such entry. refresh widens the shown digits as scores grow, never
 * going below the configured minimum. getJSONScore builds the base payload that Scoreboard
 * extends.
 */
package it.belnodex.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.belnodex.app.ActivityScoreboard;
import it.belnodex.app.MenuButton;
import it.belnodex.segnapunti.R;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Rappresenta il tabellone
 */
public class ScoreboardBasic implements View.OnClickListener {

	private ElementTeamName NameA, NameB;
	
	public  ActivityScoreboard activityScoreboard;
	
	protected  LinearLayout retroPanel;
	
	protected LinearLayout layScoreA, layScoreB;
	
	protected ElementScore elementScoreA, elementScoreB;
	
	/**
	 * Minimum number of score digits to show; activeCifreVisibili never returns fewer.
	 */
	private int cifreVisibili=2;
	
	public MenuButton menubutton;

	/**
	 * One history shared by the scores, names and subclass elements, so undo sees every logged
	 * action in order.
	 */
	public EventHistory eventHistory;
		
	public ScoreboardBasic (LinearLayout _layScoreA, LinearLayout _layScoreB, LinearLayout _layNameA, LinearLayout _layNameB, 
			LinearLayout _layRetroPannello, ImageView pulsanteMenu){
		
		retroPanel = _layRetroPannello;
		retroPanel.setOnClickListener(this);
		// The overlay panel starts hidden.
		retroPanel.setVisibility(View.GONE);
		
		layScoreA = _layScoreA;
		layScoreA.setOnClickListener(this);	
		layScoreB = _layScoreB;
		layScoreB.setOnClickListener(this);		  

		// The panel's context is cast to ActivityScoreboard; any other context throws
		// ClassCastException.
		activityScoreboard = (ActivityScoreboard)retroPanel.getContext(); 

		// Created before every element because each element receives this history.
		eventHistory = new EventHistory(activityScoreboard.getService(), activityScoreboard.getSQLManager(), this);

		elementScoreA = new ElementScore(_layScoreA, eventHistory,"SA");
		elementScoreB = new ElementScore(_layScoreB, eventHistory,"SB");

		NameA = new ElementTeamName(_layNameA, this, eventHistory,EventHistory.TEAM_EVENT);
		NameB = new ElementTeamName(_layNameB, this, eventHistory,EventHistory.TEAM_EVENT);
		menubutton = new MenuButton(pulsanteMenu, activityScoreboard);
	}

    public void setParamProgression(int ordinamento){
    	//imposto l'ordinamento su entrambi i punteggi
    	elementScoreA.setParamProgression(ordinamento);
    	elementScoreB.setParamProgression(ordinamento);
    }
    
    /**
     * The fewest digits each score shows; refresh keeps it as the lower bound.
     */
    public void setParamCifreVisibili(int cifre){
    	cifreVisibili = cifre;
    	elementScoreA.setParamCifreVisibili(cifre);
    	elementScoreB.setParamCifreVisibili(cifre);
    };
	
	/*
	 * Elenco di tutti i metodi per il conteggio dei punti
	 */
	public int getPuntiA() {
		return (elementScoreA!=null) ? (elementScoreA.getValue()) : (0);
	}
	public void setPuntiA(int n) {
		// Each point setter refreshes afterwards so the digit count follows the new score.
		elementScoreA.setValue(n);
		refresh();
	}
	public void addPuntiA(int quanti) {
		elementScoreA.add(quanti);
		refresh();	
	}
	
	public int getPuntiB() {
		return (elementScoreB!=null) ? (elementScoreB.getValue()) : (0);
	}
	public void setPuntiB(int n) {
		elementScoreB.setValue(n);
		refresh();
	}
	public void addPuntiB(int quanti) {
		elementScoreB.add(quanti);
		refresh();
	}
	
	/*
	 * Undo dell'azione appena eseguita 
	 */
	public boolean undo () {
		boolean result = false; 
		// Only SA and SB are reversed here. updateScoreboardData runs even when nothing matched,
		// but the last entry is cleared only on a match.
		if (eventHistory.firstEmptyEvent()>0) {
			if (eventHistory.getBackAction().equalsIgnoreCase("SA")) {
				addPuntiA(-eventHistory.getBackValue());
				result=true;							
			};
			if (eventHistory.getBackAction().equalsIgnoreCase("SB")) {
				addPuntiB(-eventHistory.getBackValue());
				result=true;							
			};
		};
		eventHistory.updateScoreboardData();
		
		if (result) {
			eventHistory.clearLast();
		};

		return result;		
	}
	
	public void clearHistory() {
		eventHistory.clear();
	};
	
	
	public void addEvento(String azione, int valore) {
		eventHistory.addEvento(azione,valore);
	}
	
	/*
	 * Azzero tutti i dati
	 */
	public void newGame() {
		// The history is cleared before the scores are zeroed.
		eventHistory.clear();
		setPuntiA(0);
		setPuntiB(0);
	};
	
	/*
	 * Azzero tutti i dati e imposto i nomi predefiniti delle squadre
	 */
	public void firstGame() {
		newGame();
		setNameA(retroPanel.getContext().getString(R.string.NomeSquadraA));
		setNameB(retroPanel.getContext().getString(R.string.NomeSquadraB));
	};

	private int activeCifreVisibili(){
		int maxpunti;
		int result = 1;
		
		// Takes the higher score. Example: 95 gives 2 digits, 96 gives 3, and 991 gives 4. The
		// result is then raised to cifreVisibili, so with the default of 2 a score of 5 shows two
		// digits.
		maxpunti=getPuntiA();
		if (getPuntiB()>maxpunti){maxpunti=getPuntiB();};

		if (maxpunti>9) {result=2;};
		if (maxpunti>95) {result=3;};
		if (maxpunti>990) {result=4;};
		
		if (cifreVisibili>result){result=cifreVisibili;};
		
		return result;
	}
	
	/*
	 * Metodi per i nomi delle squadre
	 */

	public String getNameA() {
		// The name is converted with toString, so the caller gets a String.
		return NameA.getName().toString();
	}
	public void setNameA(String valore) {
		NameA.setName(valore,false);
		refresh();
	}
	public String getNameB() {
		return NameB.getName().toString();
	}
	public void setNameB(String valore) {
		NameB.setName(valore,false);
		refresh();
	}

	public String resultStringShort() {
		// The share text comes from string resources plus both team names.
		return retroPanel.getContext().getString(R.string.ShareResult)+" "+
				getNameA()+" "+
				retroPanel.getContext().getString(R.string.ShareVs)+" "+
				getNameB();
	}
	public String resultStringLong() {
		return getNameA()+" "+getPuntiA()+" - "+getNameB()+" "+getPuntiB()+"\n";
	}
	
	/**
	 * Restituisce un ID della risorsa oppure 0
	 */
	public int getPrefsResource(){
		// Always 0 in this class, meaning no resource.
		return 0;
	}; 
	
	/**
	 * Aggiorno il numero di cifre visibili dei punteggi
	 */
	public void refresh() {
		// The digit count is recomputed for each score, using the higher of the two.
		elementScoreA.setParamCifreVisibili(activeCifreVisibili());
		elementScoreB.setParamCifreVisibili(activeCifreVisibili());
	};


	/*
	 * eventi del click
	 */
	@Override
	public void onClick(View v) {

		//spengo il finestrino se ho cliccato sopra
		if (v.getId()==retroPanel.getId()) {
		    // Tapping the overlay hides it and switches both team names back to view mode.
		    retroPanel.setVisibility(View.GONE);

			NameA.setMode(ElementTeamName.MODE_VIEW);
			NameB.setMode(ElementTeamName.MODE_VIEW);
		};
		
		// Every click refreshes the digits, whether or not the panel was tapped.
		refresh();
	};
	
	public void retroPanel(int visibility) {
		// Expects a View visibility constant such as View.GONE.
		retroPanel.setVisibility(visibility);		
	};

	/**
	 * Restituisco i dati in formato JSON 
	 */
	public JSONObject getJSONScore(String gameUUID) {
		JSONObject score = new JSONObject();

		try {
			score.put("uid", gameUUID);
			score.put("score_a", getPuntiA());
			score.put("score_b", getPuntiB());
			// Timestamp in milliseconds since the epoch. A JSONException is printed and the partly
			// filled object is still returned.
			score.put("gameupdated_at", System.currentTimeMillis());					
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return score;
	}
}
