/*
 * Shows the alarm canvas on every start, creating it and starting its thread only on the first.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class MidletGenerico extends MIDlet
{
	public Display display;
	public AlarmCanvas lienzo = null;

	public void startApp(){
		display = Display.getDisplay(this);
		// The null check keeps a resumed MIDlet from getting a second canvas and thread.
		if (lienzo == null){
			lienzo = new AlarmCanvas(this);
			new Thread(lienzo).start();
		}
		display.setCurrent(lienzo);
	}

	public void pauseApp(){
	}

	public void destroyApp(boolean incondicional){
	}
}
