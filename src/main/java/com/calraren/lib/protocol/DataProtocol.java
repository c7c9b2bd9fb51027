/*
 * Process-wide holder of one TCP Communicate link that connects to a configurable server and sends
 * a permission frame once connected, then listens. start() tears down any running session and
 * launches a thread that retries connect2Server every 500 ms. The retries continue until tcpsocket
 * is set or stop() clears register. The frame sent is the one given to setFrame if any, otherwise
 * the one read from ParseXml's configuration file.
 */
package com.calraren.lib.protocol;

import android.util.Log;

import com.calraren.lib.communicatetools.Communicate;
import com.calraren.lib.communicatetools.CommunicateType;
import com.calraren.lib.dataprocess.PermissionFrame;

import java.io.IOException;

public class DataProtocol {

	private static final short DEFAULT_PORT = 11301;
	private static final String DEFAULT_IP = "192.168.10.224";
	private static DataProtocol instance;
	private Communicate communicate;
	private PermissionFrame frame;
	public void setFrame(PermissionFrame frame) {
		this.frame = frame;
	}
	private String ip = DEFAULT_IP;
	/**
	 * Reads or creates the permission configuration file as soon as the instance exists; the
	 * returned frame is not kept.
	 */
	private DataProtocol() {
		communicate = new Communicate(CommunicateType.TCP);
		ParseXml.getInstance().parsePermissionXml();
	}
	private short port = DEFAULT_PORT;

	public static DataProtocol getInstance() {
		if (instance == null) {
			instance = new DataProtocol();
		}
		return instance;
	}

	private boolean register = true;
	private Thread threadregister;

	public void start() {
		if (communicate != null && !communicate.isStop()) {
			stop();
		}
		// stop() clears this flag, so it must be reset here or the connect loop would exit at
		// once.
		register = true;
		if (communicate == null) {
			communicate = new Communicate(CommunicateType.TCP);
		}
		try {
			threadregister = new Thread(new Runnable() {
				@Override
				public void run() {
					// The thread reads ip and port on every retry, so setIP and setPort take
					// effect at the next attempt.
					while (communicate.tcpsocket == null && register) {
						communicate.connect2Server(ip, port);
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Log.e("Thread", "communicaterun");
					}
					// A stop() during connecting ends the thread without sending or listening.
					if (!register) {
						return;
					}
					sendPermission();
					try {
						// Listening starts only after the permission frame has been sent.
						communicate.startListen(port);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			threadregister.start();
		} catch (Exception e) {
		}
	}
	public void setIP(String ip) {
		this.ip = ip;
	}


	public void setPort(short port) {
		this.port = port;
	}
	/**
	 * Serializes the frame into a 200-byte buffer and sends only a positive length. Returns null
	 * on any exception, and sends nothing when no socket exists.
	 */
	private PermissionFrame sendPermission() {
		try {
			PermissionFrame permissionFrame = null;
			if (communicate.tcpsocket != null) {
				byte[] perbuf = new byte[200];
				permissionFrame = ParseXml.getInstance().parsePermissionXml();
				if(frame != null)
				{
					permissionFrame = frame;
				}
				int len = permissionFrame.IVICSerialize(perbuf, 0, perbuf.length);
				if (len > 0) {
					communicate.sendBuffer(perbuf, len);
				}
			}
			return permissionFrame;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * May be called before start(); it creates the link if needed so the listener is attached to
	 * it.
	 */
	public void setOnDataRefreshListener(Communicate.OnDataRefreshListener listener) {
		if (communicate == null) {
			communicate = new Communicate(CommunicateType.TCP);
		}
		communicate.setOnDataRefreshListener(listener);

	}

	public void stop() {
		try {
			if (communicate != null) {
				communicate.stopListen();
			}
			// If stopListen throws, this line is skipped and register keeps its value.
			register = false;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
