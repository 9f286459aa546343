/*
 * Shows which side, A or B, holds the service by using two ImageViews: the serving side shows the
 * redpoint drawable and the other shows offpoint, while serviceAorB holds the current side.
 * Tapping either image toggles the side through changeSide while clicks are enabled.
 */
package it.belnodex.models;

import android.view.View;
import android.widget.ImageView;

import it.belnodex.segnapunti.R;

public class ElementServiceGame implements View.OnClickListener{
    private boolean ClickEnabled=true;
    private ImageView imgServiceA=null;
    private ImageView imgServiceB=null;
    private String serviceAorB=null;

    public ElementServiceGame(ImageView imgServiceA, ImageView imgServiceB, String serviceAorB) {

        this.imgServiceA=imgServiceA; this.imgServiceA.setOnClickListener(this);
        this.imgServiceB=imgServiceB; this.imgServiceB.setOnClickListener(this);
        // A null start becomes A, and any string other than A, with case ignored, starts on B.
        if(serviceAorB==null){serviceAorB="A";}
        if(serviceAorB.equalsIgnoreCase("A")) {
            setServiceA();
        }
        else{
            setServiceB();
        }
    }

    @Override
    public void onClick(View v) {
        // A click on either image swaps the side, unless setClickEnabled(false) was called.
        if(ClickEnabled) {changeSide();}
    }
    public void changeSide(){
        if(getService().equalsIgnoreCase("B")) {
            setServiceA();
        }
        else{
            setServiceB();
        }
    }
    /**
     * The images and the stored side change together, so getService matches what is drawn.
     */
    public void setServiceA(){
            imgServiceA.setImageResource(R.drawable.redpoint);
            imgServiceB.setImageResource(R.drawable.offpoint);
            serviceAorB = "A";
    }
    public void setServiceB(){
            imgServiceA.setImageResource(R.drawable.offpoint);
            imgServiceB.setImageResource(R.drawable.redpoint);
            serviceAorB = "B";
    }
    /**
     * Normalises the stored side: anything that is not A reads as B.
     */
    public String getService(){
        if(serviceAorB.equalsIgnoreCase("A"))
        {return "A";
        }
        return "B";
    }

    public void setClickEnabled(boolean ClickEnabled){
        this.ClickEnabled=ClickEnabled;
    }
}
