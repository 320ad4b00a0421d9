/*
 * Checked exception for player failures; reset wraps sequencer or clip errors in it.
 */
package javax.microedition.media;

public final class MediaException
  extends Exception
{
  
  public MediaException()
  {
  }
  
  public MediaException(String msg)
  {
    super(msg);
  }
  
  
}
