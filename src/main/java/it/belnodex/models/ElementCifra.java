/*
 * Maps a digit and a colour to one of twenty drawables via CIFRE[color][digit], with a separate
 * drawable for an unlit digit.
 */
package it.belnodex.models;

import android.view.View;
import android.widget.ImageView;

import it.belnodex.segnapunti.R;

/**
 * One digit of a score, shown by one ImageView with a drawable per digit and colour.
 */
public class ElementCifra {
    /**
     * These are the row indexes into CIFRE.
     */
    public static final int COLOR_RED = 0;
    public static final int COLOR_GREEN = 1;
    private static final int[][] CIFRE = {
            {R.drawable.redcifra0, R.drawable.redcifra1, R.drawable.redcifra2, R.drawable.redcifra3, R.drawable.redcifra4,
                    R.drawable.redcifra5, R.drawable.redcifra6, R.drawable.redcifra7, R.drawable.redcifra8, R.drawable.redcifra9},
            {R.drawable.greencifra0, R.drawable.greencifra1, R.drawable.greencifra2, R.drawable.greencifra3, R.drawable.greencifra4,
                    R.drawable.greencifra5, R.drawable.greencifra6, R.drawable.greencifra7, R.drawable.greencifra8, R.drawable.greencifra9}};
    private ImageView image;

    public ElementCifra(ImageView image)
    {
        this.image = image;
    }

    public void setCifra(int cifra, int color)
    {
        // Only digits 0 to 9 and the two colours index the table; any other value throws
        // ArrayIndexOutOfBoundsException, which is why ElementPeriod reduces its value with % 10.
        image.setImageResource(CIFRE[color][cifra]);
    }

    public void setCifraOff()
    {
        image.setImageResource(R.drawable.offcifra);
    }

    public void show()
    {
        image.setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        // GONE frees the digit's space, unlike the INVISIBLE that ElementCountdown uses.
        image.setVisibility(View.GONE);
    }
}
