package net.pellania.androidclient.common;

import java.io.OutputStream;

/**
 * String output stream
 */
public class StringOutputStream extends OutputStream
{
   protected StringBuffer buf;


   /**
    * Creates a string output stream
    */
   public StringOutputStream()
   {
      super();
      buf = new StringBuffer();
   }// public StringOutputStream()


   /** {@inheritDoc} */
   public void close(){}


   /**
    * Clears the collected text.
    */
   public void flush()
   {
      // Unlike a normal stream flush, this discards everything written so far.
      buf.delete(0, buf.length());
   }// public void flush()


   /** {@inheritDoc} */
   public void write(byte[] b){
      // Bytes are decoded with the platform default charset; a multibyte character split across
      // calls may decode wrongly.
      String s = new String(b);
      buf.append(s);
   }

   /** {@inheritDoc} */
   public void write(byte[] b, int off, int len){
      String s = new String(b,off,len);
      buf.append(s);
   }

   /** {@inheritDoc} */
   public void write(int b){
      // Appends the low byte of the value, decoded with the platform default charset.
      String s = new String(new byte[]{ (byte) b });
      buf.append(s);
   }

   /** {@inheritDoc} */
   public String toString(){
      return buf.toString();
   }

}// public class StringOutputStream extends OutputStream
