/*
 * Declares the contract of a media stream connection: string event names, two state codes and a
 * time marker as constants, plus methods to start, pause, rewind, reset and close playback. It
 * also gives access to the stream's data through byte arrays and through plain or data input and
 * output streams. Only declarations are here, so each implementation decides how state changes and
 * which events fire.
 */
package com.a.a.audio;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Player event names and states, together with the operations of a media stream.
 */
public interface PlayerListener extends javax.microedition.a.Connection {
    
    /**
     * Interface fields are implicitly public static final, so every event name here is a constant
     * even without the final keyword.
     */
    public static String STARTED="started";
    
    public static String STOPPED="stopped";
    
    public static String STOPPED_AT_TIME="stoppedAtTime";
	
    public static String END_OF_MEDIA="endOfMedia";
    
    public static String DURATION_UPDATED="durationUpdated";
    
    public static String DEVICE_UNAVAILABLE="deviceUnavailable";
    
    public static String DEVICE_AVAILABLE="deviceAvailable";
    
    public static String VOLUME_CHANGED="volumeChanged";
    
    public static String SIZE_CHANGED="sizeChanged";
    
    public static String ERROR="error";
    
    public static String CLOSED="closed";
    
    public static String RECORD_STARTED="recordStarted";
    
    public static String RECORD_STOPPED="recordStopped";
    
    public static String RECORD_ERROR="recordError";
	
    public static String BUFFERING_STARTED="bufferingStarted";
	
    public static String BUFFERING_STOPPED="bufferingStopped";
    
    /**
     * Only two state codes are declared, 0 and 1.
     */
    public static int STATE_UNREALIZED=0;
	
    public static int STATE_REALIZED=1;
	
    public static int TIME_UNKNOWN=-1;
	
    public void start();
    
    public InputStream getInputStream();
    
    public DataInputStream getDataInputStream();
    
    public OutputStream getOutputStream();
    
    public DataOutputStream getDataOutputStream();

    public void close();
    
    public void open();

    public int getVolume();
    
    public boolean isStarted();
    
    public boolean isPaused();
    
    public boolean isClosed();

    public void pause();
    
    public int getDuration();
    
    public byte[] getBytes();

    public int getPosition();
    
    public int getTimeValue();
    
    public byte[] getBuffer();
    
    public void reset();

    public void rewind();

    public void flush();
    
    public boolean isLooping();
}
