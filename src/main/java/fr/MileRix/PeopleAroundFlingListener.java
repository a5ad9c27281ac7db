/*
 * Turns horizontal flings into paging on a PeopleAround screen: a long, fast right-to-left fling
 * shows the next entry, and left-to-right the previous one.
 */
package fr.MileRix;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PeopleAroundFlingListener extends GestureDetector.SimpleOnGestureListener {

	private PeopleAround people;
	
	PeopleAroundFlingListener(PeopleAround people)
	{
		this.people = people;
	}
	
	@Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
        // A swipe needs over 120 px of horizontal travel and over 200 px/s horizontal speed; for
        // example, moving from x=400 to x=250 at 300 px/s calls next.
        try {
            // Flings that drift more than 250 px vertically don't count as horizontal swipes.
            if (Math.abs(e1.getY() - e2.getY()) > 250)
            {
                return false;
            }
            // right to left swipe
            if(e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200)
            {
                people.next();
            }
            else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200)
            {
                people.previous();
            }
        } catch (Exception e) 
        {
            // nothing
        }
        // Returns false on every path, so the fling is never reported as consumed.
        return false;
    }
	
}
