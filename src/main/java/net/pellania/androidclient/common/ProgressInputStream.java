/*
 * Wraps an input stream and counts the bytes that pass through reads and skips. After each change
 * it sends the Handler a message with the percentage of the expected total in arg1 and the running
 * count in obj.
 */
package net.pellania.androidclient.common;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.input.ProxyInputStream;

public class ProgressInputStream extends ProxyInputStream {
    // Fields -----------------------------------------------------------------
    private long count;

    /**
     * Expected total length. A value of zero or less makes the reported percentage stay 0.
     */
    private final long _total;

    /**
     * When null, counting still happens but no messages are sent.
     */
    private final Handler _handler;


    public ProgressInputStream(InputStream in, Handler handler, long total)
    {
        super(in);
        _handler = handler;
        _total = total;
    }

    public synchronized long skip(long length) throws IOException
    {
        // Counts the bytes actually skipped, which may be fewer than requested.
        long skip = super.skip(length);
        count += skip;
        sendProgress();
        return skip;
    }


    protected synchronized void afterRead(int n)
    {
        // ProxyInputStream passes -1 at end of stream; that call is not counted and sends no
        // message.
        if( n != -1 ){
            count += n;
            sendProgress();
        }
    }


    public long getCount()
    {
        return getByteCount();
    }// public long getCount()


    public synchronized long getByteCount()
    {
        return count;
    }// public synchronized long getByteCount()


    public synchronized long resetByteCount()
    {
        long byteCount = count;
        count = 0;
        // Sends a message right after the reset, so the receiver sees 0 percent and a count of 0.
        sendProgress();
        return byteCount;
    }// public synchronized long resetByteCount()

    private void sendProgress(){

        if(_handler == null) return;
        final Message m = Message.obtain(_handler, 100502);

        int percent=0;
        try{
            // The float cast avoids integer division: 250 of 1000 bytes gives 250/1000f*100 = 25.
            // A count beyond the total reports more than 100.
            if(_total > 0) percent =(int) (getByteCount()/(float) _total*100);
        }catch(Exception e){
            // progress stays 0
        }

        m.arg1 = percent;
        m.obj=getByteCount();
        m.sendToTarget();
    }

}
