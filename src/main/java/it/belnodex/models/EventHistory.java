/*
 * Keeps a bounded undo stack of up to twenty events, each made of a string action key and an int
 * value, with the string XX marking an empty slot. After every event it pushes the scoreboard to a
 * ServicePFP and saves preferences. Callers add events through addEvento and read or pop the
 * newest one with getBackAction, getBackValue and clearLast. Slots fill from index 0 upward with
 * no gaps, so firstEmptyEvent is also the stack size.
 */
package it.belnodex.models;

import android.os.AsyncTask;

import it.belnodex.app.ServicePFP;
import it.belnodex.app.SqlManager;

public class EventHistory {
    /**
     * These are parallel arrays: index i of each belongs to the same event, so they must keep the
     * same length.
     */
    private int[] aBackValue = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    private String[] aBackAction = {"XX","XX","XX","XX","XX","XX","XX","XX","XX","XX","XX","XX","XX","XX","XX","XX","XX","XX","XX","XX"};
    /**
     * These two keys only trigger the background updates and are never pushed on the stack.
     */
    public static final String EMPTY_EVENT = "Empty event - Used only for refreshing";
    public static final String TEAM_EVENT = "Team event - Used for refreshing GAME";
    private ServicePFP service;
    private ScoreboardBasic scoreboardbasic;
    public EventHistory(ServicePFP service, SqlManager sqlmanager, ScoreboardBasic scoreboardbasic) {
        this.service=service;
        this.scoreboardbasic=scoreboardbasic;
    }
    public void addEvento(final String EventAction, final int EventValue)
    {
        // The stack changes here, on the caller's thread, so an undo right after sees the event.
        // Only the updates below run on an AsyncTask background thread.
        if(!EventAction.equalsIgnoreCase(EMPTY_EVENT)&&
                !EventAction.equalsIgnoreCase(TEAM_EVENT)) {
            // When all twenty slots are full, every event moves down one place and the oldest, at
            // index 0, is dropped, so the new event lands at index 19.
            if (firstEmptyEvent() == aBackAction.length) {

                for (int i = 1; i < aBackAction.length; i++) {
                    aBackAction[i - 1] = aBackAction[i];
                    aBackValue[i - 1] = aBackValue[i];
                }
                aBackAction[aBackAction.length - 1] = "XX";
                aBackValue[aBackAction.length - 1] = 0;
            }

            // firstEmptyEvent is recomputed for each write but returns the same index both times,
            // because writing the value does not touch aBackAction.
            aBackValue[firstEmptyEvent()] = EventValue;
            aBackAction[firstEmptyEvent()] = EventAction;
        }
        // TEAM_EVENT also stores and publishes the team names before the score update; every other
        // action, including EMPTY_EVENT, triggers only the score update.
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                if(EventAction.equalsIgnoreCase(TEAM_EVENT)){
                    updateGameData();
                }
                updateScoreboardData();
                return null;
            }

        }.execute();
    }
    /**
     * Scans from the last slot down to index 0 and keeps overwriting firstEmpty, so it ends with
     * the lowest XX index, or with the array length if no slot is empty. Example: with slots 0 to
     * 2 in use it returns 3.
     */
    public int firstEmptyEvent()    //Ritorna la posizione del primo evento vuoto (mai utilizzato)
    {
        int firstEmpty=aBackAction.length;
        for(int i=1; i<aBackAction.length+1; i++)
        {
            if(aBackAction[aBackAction.length-i].equalsIgnoreCase("XX"))
            { firstEmpty=aBackAction.length-i;}
        }
        return firstEmpty;
    }
    /**
     * Returns an empty string when the stack is empty.
     */
    public String getBackAction()               // ritorna l'ultimo evento NON vuoto
    {   String result = "";
        if(firstEmptyEvent()>=1) {
            result = aBackAction[firstEmptyEvent() - 1];
        }
        return result;
    }
    /**
     * Returns 0 for an empty stack, which cannot be told apart from an event logged with value 0.
     */
    public int getBackValue()               // ritorna il valore incrementale utilizzato per l'undo dell'ultimo evento NON vuoto
    {
        if(firstEmptyEvent()<1){return 0;}
        return aBackValue[firstEmptyEvent()-1];
    }

    public void setService(ServicePFP service) {
        this.service = service;
    }
    public void updateScoreboardData(){

        // The score is sent only while the service reports that it is publishing: appendPFP gets
        // the game UUID for the current sport and the JSON score built for that UUID, and
        // pushPFPData then sends it. Preferences are saved either way whenever a scoreboard
        // activity is attached.
        if(service!=null)
        {   if(service.isPublishing()){        //Invio JSON del punteggio

            service.appendPFP(30,
                    service.preferences.getPFP_GameUUID(service.getCurrentSportNum()),
                    this.scoreboardbasic.getJSONScore(service.preferences.getPFP_GameUUID(service.getCurrentSportNum())).toString());
            service.pushPFPData();
        }}
        if(this.scoreboardbasic!=null){
            if(this.scoreboardbasic.activityScoreboard!=null){
            this.scoreboardbasic.activityScoreboard.savePrefs();
            }
        }
    }
    /**
     * Stores both team names for the current sport in the service preferences, then calls
     * publishGame(true).
     */
    public void updateGameData(){
        if(service!=null) {
            service.preferences.setPFP_NameA(service.getCurrentSportNum(), this.scoreboardbasic.getNameA());
            service.preferences.setPFP_NameB(service.getCurrentSportNum(), this.scoreboardbasic.getNameB());
            service.publishGame(true);
        }


    }
    /**
     * Pops the newest event and does nothing on an empty stack.
     */
    public void clearLast(){
        if(firstEmptyEvent()<1){return;}
        aBackValue[firstEmptyEvent()-1]=0;
        aBackAction[firstEmptyEvent()-1]="XX";
    }
    public void clear(){
        for(int i=1; i<=aBackAction.length; i++)
        {
            aBackAction[i-1]="XX";
            aBackValue[i-1]=0;
        }
    }
}
