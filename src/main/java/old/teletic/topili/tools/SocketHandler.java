package old.teletic.topili.tools;

import android.content.Context;

public class SocketHandler extends Thread
{
    Context context;
    /**
     * Static and never cleared here, so it stays true for every later instance in the process.
     */
    static boolean isAlreadyRunning = false;
    public SocketHandler(final Context context, final String device_id, final String user_Token) {
        this.context=context;
        if(!isAlreadyRunning ) {
            isAlreadyRunning =true;
        }
    }

    @Override
    public void run() {
        super.run();


    }


}
