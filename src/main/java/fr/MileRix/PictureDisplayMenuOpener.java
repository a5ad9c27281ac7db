/*
 * Opens the options menu of the given PictureDisplay; the reveal handler posts it 500 ms after
 * showing the picture.
 */
package fr.MileRix;

final class PictureDisplayMenuOpener implements Runnable
{
    private PictureDisplay display;


    PictureDisplayMenuOpener(final PictureDisplay display_p)
    {
        super();

        this.display = display_p;
    }

    @Override
    public final void run()
    {
        // Exceptions from opening the menu are swallowed.
        try
        {
            this.display.openOptionsMenu();
        }
        catch (final Exception e_p) {}
    }
}
