/*
 * Line-based TCP client. connect opens the socket on a new thread, then a ReceiveThread reads
 * lines and passes each to the callback's onMessage until the stream ends or fails. send writes
 * bytes on the caller's thread and needs socketOutput, which is set only just before onConnect
 * fires. Errors are reported through the callback instead of being thrown, and the callback runs
 * on these background threads.
 */
package old.teletic.topili.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Client {
    /**
     * Callbacks are called from the connect thread or the receive thread, never from the thread
     * that called connect.
     */
    public interface ClientCallback
    {
        public void onMessage(String line);
        public void onConnect(Socket socket);
        public void onDisconnect(Socket socket,String message);
        public void onConnectError(Socket socket, String message);
    }
    /**
     * When this is null, events are dropped; every report checks it first.
     */
    private ClientCallback listener= null;
    private String ip;
    private int port;
    private Socket socket;
    private OutputStream socketOutput;
    private BufferedReader socketInput;
    public Client(String ip, int port)
    {
        this.ip = ip;
        this.port = port;
    }

    public void connect()
    {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                socket = new Socket();
                InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
                try {
                    // connect is given no timeout here and blocks until it succeeds or fails,
                    // which is why it runs off the caller's thread.
                    socket.connect(socketAddress);
                    socketOutput = socket.getOutputStream();
                    // Input is decoded with the platform default charset and split on line ends.
                    socketInput = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    ReceiveThread receiveThread = new ReceiveThread();
                    receiveThread.start();
                    // The receive thread is already running when onConnect fires, so a message can
                    // arrive before it.
                    if(listener!= null)
                        listener.onConnect(socket);
                } catch (IOException e) {
                    if(listener!= null)
                        listener.onConnectError(socket,e.getMessage());
                }
            }
        });
        thread.start();
    }
    /**
     * Closing makes the blocked readLine in ReceiveThread throw, and that thread then reports
     * onDisconnect; here onDisconnect is called only if close itself fails.
     */
    public void disconnect()
    {
        try {
            socket.close();
        }
        catch(IOException e)
        {
            if(listener!= null)
                listener.onDisconnect(socket,e.getMessage());
        }
    }
    public void send(String line)
    {
        try {
            // Encoded with the default charset and sent without any added newline, so the peer
            // sees a line break only if line contains one.
            byte[] data = line.getBytes();
            socketOutput.write(data);
        }
        catch(IOException e)
        {
            if(listener!= null)
                listener.onDisconnect(socket,e.getMessage());
        }
    }
    private class ReceiveThread extends Thread implements Runnable
    {
        public void run()
        {
            String line;
            try {
                // A clean end of stream (null) ends the loop silently without onDisconnect; only
                // an IOException reports a disconnect.
                while ((line=socketInput.readLine()) != null)
                {
                    if(listener!= null)
                        listener.onMessage(line);
                }
            }
            catch(IOException e)
            {
                if(listener!= null)
                    listener.onDisconnect(socket,e.getMessage());
            }
        }
    }
    public void setClientCallback(ClientCallback listener)
    {
       this.listener = listener;
    }
    public void removeClientCallback()
    {
        listener = null;
    }

}
