/*
 * Sends binary frames to a remote peer over UDP or TCP, and turns each received payload into a
 * typed frame. A caller picks the transport in the constructor. For TCP it calls connect2Server
 * first, then startListen, which starts a background thread that reads into a buffer and hands the
 * bytes to the inner HandleData. HandleData tries each frame type in a fixed order, stores the
 * first one that parses into the shared Data object, and passes that object to the registered
 * OnDataRefreshListener. stopListen sets the stop flag and closes the active socket so the receive
 * thread leaves its blocking call.
 */
package com.calraren.lib.communicatetools;

import android.util.Log;

import com.calraren.lib.data.Data;
import com.calraren.lib.dataprocess.BoxSettingFrame;
import com.calraren.lib.dataprocess.HostFrame;
import com.calraren.lib.dataprocess.LogicMapFrame;
import com.calraren.lib.dataprocess.MapResultFrame;
import com.calraren.lib.dataprocess.OBUFrame;
import com.calraren.lib.dataprocess.ParticipantFrame;
import com.calraren.lib.dataprocess.RSIResultFrame;
import com.calraren.lib.dataprocess.RSUFrame;
import com.calraren.lib.dataprocess.TargetFrame;
import com.calraren.lib.dataprocess.TrafficIncidentFrame;
import com.calraren.lib.dataprocess.TrafficLightFrame;
import com.calraren.lib.dataprocess.TrafficLightResultFrame;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * 与云端通信的方法
 * 
 */
public class Communicate {
	/**
	 * 通讯方式类型
	 */
	public CommunicateType communicateType = CommunicateType.UDP;
	/**
	 * 自己的监听端口
	 */
	protected short port = 5600;
	/**
	 * 流
	 */
	public Socket tcpsocket = null;// TCP需要
	/**
	 * Set by the UDP listen thread when it binds, so that stopListen, running on another thread,
	 * can close it and end a blocked receive.
	 */
	private DatagramSocket udpsocket = null;// UDP需要

	/**
	 * Receive buffer size, 10240 bytes, for both transports. A TCP read returns at most this many
	 * bytes, and each read is parsed on its own, with no joining of chunks.
	 */
	public static int MaxDataSet = 1024 * 10;
	/**
	 * 数据处理对象
	 */
	private HandleData mHandleData;
	/**
	 * Millisecond deadline for the next reset of the cached frames. It starts at 0.0, so the first
	 * packet ever received always triggers a reset.
	 */
	private double currentTime;
	private boolean clearData;
	/**
	 * 在其他对象中传递过来的数据
	 */
	private Data mData;

	/**
	 * 初始化
	 */
	public Communicate(CommunicateType communicateType) {
		// HandleData and Data are created once here. The same Data instance is reused for every
		// packet and handed to the listener each time.
		this.communicateType = communicateType;
		mHandleData = new HandleData();
		mData = new Data();
	}

	/**
	 * TCP连接是否已停止
	 */
	public boolean isStop() {
		// A missing socket counts as stopped. This is the case in UDP mode, before connect2Server,
		// and after stopListen sets it to null.
		if (tcpsocket == null) {
			return true;
		} else {
			return tcpsocket.isClosed();
		}
	}

	/**
	 * Reset to false before each listener thread starts and set to true by stopListen. The UDP
	 * loop tests it between receives.
	 */
	protected boolean stopListenControl = false;
	protected Thread listenThread = null;

	/**
	 * 与服务器端建立连接
	 * 
	 * @param serverip
	 *            云端服务器IP
	 * @param serverport
	 *            云端服务器端口
	 * @return 是否连接成功
	 */
	public boolean connect2Server(String serverip, short serverport) {
		// The server port overwrites the listen port; a later startListen overwrites it again.
		port = serverport;
		try {
			// The constructor connects and blocks. Any failure, including Android's exception for
			// network calls on the main thread, is caught and reported only as false.
			this.tcpsocket = new Socket(serverip, serverport);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * 发送二进制数据（没有确定是哪一种数据项）
	 * 
	 * @param data
	 *            二进制数据
	 * @param datalen
	 *            二进制数据的长度
	 * @return 是否发送成功
	 */
	public boolean sendBuffer(byte[] data, int datalen) {
		try {
			// Datagrams need a target address, so UDP sending goes through the four-argument
			// overload instead.
			if (this.communicateType == CommunicateType.UDP) {
				return false;// UDP发送不需要建立连接
			} else {
				// Needs a socket from connect2Server. If tcpsocket is null, the exception is
				// caught and the method returns false.
				PrintStream out = new PrintStream(tcpsocket.getOutputStream());
				out.write(data, 0, datalen);
				return true;
			}
		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * Returns true as soon as the send thread starts, before the datagram is sent. A later send
	 * failure is only printed, never reported to the caller. In TCP mode it returns false.
	 */
	public boolean sendBuffer(String ipaddress, short port, byte[] data,
			int datalen) {
		try {
			if (CommunicateType.UDP == this.communicateType) {
				// Each call runs the send on its own thread with its own socket, which keeps
				// network I/O off the caller's thread.
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						DatagramSocket ds = null;
						try {
							InetAddress local = InetAddress.getByName(ipaddress);
							DatagramPacket dp = new DatagramPacket(data,
									datalen, local, port);
							// An unbound DatagramSocket takes any free local port, so the packet's
							// source port is not the listen port.
							ds = new DatagramSocket();
							ds.send(dp);
							ds.close();
						} catch (Exception ex) {
							ex.printStackTrace();
							if (ds != null) {
								ds.close();
							}
						}

					}
				});
				thread.start();

			} else {
				return false;
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Each call starts a new thread, and listenThread keeps only the latest one. Returns false
	 * only for a transport that is neither UDP nor TCP.
	 */
	public boolean startListen(short portlisten) throws IOException {

		try {
			port = portlisten;
			if (CommunicateType.UDP == this.communicateType) {
				listenThread = new Thread(new UDPListenRunnable());
				// Clearing the flag before start lets a listener stopped by stopListen be started
				// again.
				this.stopListenControl = false;
				listenThread.start();
			} else if (CommunicateType.TCP == this.communicateType) {
				listenThread = new Thread(new TCPListenRunnable());
				this.stopListenControl = false;
				listenThread.start();
			} else {
				return false;
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * UDP接受数据线程
	 * 
	 */
	public class UDPListenRunnable implements Runnable {

		@Override
		public void run() {
			byte[] message = new byte[MaxDataSet];
			DatagramSocket datagramSocket = null;
			DatagramPacket datagramPacket;
			try {
				// If the port is already bound, this throws. The exception is printed and the
				// thread ends without the caller being told.
				datagramSocket = new DatagramSocket(port);// 创建套接字
				udpsocket = datagramSocket;
				datagramSocket.setBroadcast(true);
				// One packet and one array are refilled on every receive. handleData runs on this
				// thread before the next receive, so each payload is parsed before it is
				// overwritten.
				datagramPacket = new DatagramPacket(message, message.length);
				// The stop flag is checked only between receives, and receive blocks, so
				// stopListen also closes this socket to end a waiting receive.
				while (!stopListenControl) {
					datagramSocket.receive(datagramPacket);// 接受客户端信息
					if (null != mHandleData) {
						mHandleData.handleData(this, datagramPacket);// 在handleData中进行数据解析
					}
				}
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Covers loops that end by exception. If stopListen already closed the socket,
				// closing it again has no effect.
				if (null != datagramSocket) {
					datagramSocket.close();
					datagramSocket = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * </br> 功 能： TCP通信接受数据线程 </br> 说 明：此类在调用startListen方法时使用
	 */
	public class TCPListenRunnable implements Runnable {

		@Override
		public void run() {
			try {
				InputStream inputstream = null;
				int length = 0;
				byte[] receiveBuffer = new byte[MaxDataSet];

				if (null != tcpsocket) {
					// The socket comes from connect2Server. If that was not called first, or
					// stopListen has already closed it, inputstream stays null and the thread ends.
					inputstream = tcpsocket.getInputStream();
				}

				while (inputstream != null) {
					// Blocks until some bytes arrive. The count marks a chunk of the stream, not a
					// frame boundary.
					length = inputstream.read(receiveBuffer);
					if (length < 0) {
						break;// 服务器端关闭了连接
					}
					if (null == mHandleData) {
						continue;
					}
					if (length > 0) {
						mHandleData.handleData(this, receiveBuffer, length);
					}
				}

			} catch (IOException e) {
				// When stopListen closes the socket, a blocked read throws and the loop ends here;
				// the end of the stream ends it above.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止接收
	 * 
	 * @throws IOException
	 */
	public boolean stopListen() throws IOException {
		// The flag is set first, then only the socket for the current transport is closed, which
		// makes the blocked receive or read throw. Because tcpsocket becomes null, connect2Server
		// must run again before another TCP listen.
		this.stopListenControl = true;
		if (communicateType == CommunicateType.TCP && tcpsocket != null) {
			tcpsocket.close();
			tcpsocket = null;
		}
		if (communicateType == CommunicateType.UDP && udpsocket != null) {
			udpsocket.close();
			udpsocket = null;
		}
		return true;
	}

	public void setOnDataRefreshListener(
			OnDataRefreshListener onDataRefreshListener) {
		// The listener is called on the receive thread, not the Android main thread, so UI work
		// must be posted from the callback.
		mHandleData.setOnDataRefreshListener(onDataRefreshListener);
	}

	/**
	 * 数据处理
	 * 
	 */
	private final class HandleData {

		/**
		 * 数据刷新监听器
		 */
		private OnDataRefreshListener onDataRefreshListener;

		private void setOnDataRefreshListener(
				OnDataRefreshListener onDataRefreshListener) {
			this.onDataRefreshListener = onDataRefreshListener;
		}

		/**
		 * These are replaced with fresh instances for every packet. The instance already stored in
		 * Data is therefore never changed by later packets.
		 */
		private ParticipantFrame participantFrame;

		private LogicMapFrame logicMapFrame;
		private OBUFrame obuFrame;
		private RSUFrame rsuFrame;
		private TrafficIncidentFrame trafficIncidentFrame;
		private BoxSettingFrame boxSettingFrame;
		private HostFrame hostFrame;
		private TrafficLightFrame trafficLightFrame;
		private TargetFrame targetFrame;

		private TrafficLightResultFrame lightResultFrame;
		private RSIResultFrame rsiResultFrame;
		private MapResultFrame mapResultFrame;

		public HandleData() {

		}

		/**
		 * Uses getLength rather than the array size, so bytes left over from an earlier, longer
		 * datagram are not parsed.
		 */
		public void handleData(Object sender, DatagramPacket datagramPacket) {
			handleData(sender, datagramPacket.getData(), datagramPacket.getLength());
		}

		/**
		 * UDP/TCP数据解析统一从此方法入口
		 * 
		 * @param sender
		 * @param data
		 * @param len
		 */
		public void handleData(Object sender, byte[] data, int len) {
			// 每隔5秒清空一次缓存的数据
			if (currentTime < System.currentTimeMillis()) {
				// Example: a packet at t=1000 sets the deadline to 6000. Packets up to 6000 keep
				// the cache, and the first later packet clears it and sets a new deadline.
				// Clearing happens before parsing, so the packet that triggers it is still stored.
				currentTime = System.currentTimeMillis() + 5000;
				mData.setBoxSettingFrame(null);
				mData.setHostFrame(null);
				mData.setLogicMapFrame(null);
				mData.setMapResultFrame(null);
				mData.setObuFrame(null);
				mData.setParticipantFrame(null);
				mData.setPermissionFrame(null);
				mData.setRegisterFrame(null);
				mData.setRsiResultFrame(null);
				mData.setRsuFrame(null);
				mData.setTargetFrame(null);
				mData.setTrafficIncidentFrame(null);
				mData.setTrafficLightFrame(null);
				mData.setTrafficLightResultFrame(null);

			}

			try {
				participantFrame = new ParticipantFrame();
				logicMapFrame = new LogicMapFrame();
				obuFrame = new OBUFrame();
				rsuFrame = new RSUFrame();
				trafficIncidentFrame = new TrafficIncidentFrame();
				boxSettingFrame = new BoxSettingFrame();
				hostFrame = new HostFrame();
				trafficLightFrame = new TrafficLightFrame();
				mapResultFrame = new MapResultFrame();
				targetFrame = new TargetFrame();

				lightResultFrame = new TrafficLightResultFrame();
				rsiResultFrame = new RSIResultFrame();

				Log.e("DataProtocol",
						String.format("接收到%d字节的数据", len));

				// Order matters: the first frame type whose identify check accepts the bytes wins.
				// If its deserialize returns 0 or less, the chain ends there, no other type is
				// tried and the listener is not called. Any exception is logged and the packet dropped.
				if (logicMapFrame.CALRARENFrameIdentify(data, 0, len)) {
					int length = logicMapFrame.CALRARENDeSerialize(data, 0, len);

					if (length > 0) {
						if (mData != null) {
							mData.setLogicMapFrame(logicMapFrame);
						}

						if (onDataRefreshListener != null) {
							// The listener gets the shared Data. Besides this frame, it also holds
							// any other frames stored since the last reset.
							this.onDataRefreshListener.onDataRefresh(mData);
							Log.e("logicMapFrame", "logicMapFrame");
						}
						return;
					}
				} else if (trafficLightFrame.CALRARENFrameIdentify(data, 0, len)) {
					int length = trafficLightFrame
							.CALRARENDeSerialize(data, 0, len);

					if (length > 0) {
						if (mData != null) {
							mData.setTrafficLightFrame(trafficLightFrame);
						}

						if (onDataRefreshListener != null) {
							this.onDataRefreshListener.onDataRefresh(mData);
							Log.e("trafficLightFrame", "trafficLightFrame");
						}
						return;
					}
				} else if (participantFrame.CALRARENFrameIdentify(data, 0, len)) {
					int length = participantFrame.CALRARENDeSerialize(data, 0, len);

					if (length > 0) {
						if (mData != null) {
							mData.setParticipantFrame(participantFrame);
						}

						if (onDataRefreshListener != null) {
							this.onDataRefreshListener.onDataRefresh(mData);
							Log.e("participantFrame", "participantFrame");
						}
						return;
					}
				} else if (obuFrame.CALRARENFrameIdentify(data, 0, len)) {
					int length = obuFrame.CALRARENDeSerialize(data, 0, len);

					if (length > 0) {
						if (mData != null) {
							mData.setObuFrame(obuFrame);
						}

						if (onDataRefreshListener != null) {
							this.onDataRefreshListener.onDataRefresh(mData);
							Log.e("obuFrame", "obuFrame");
						}
						return;
					}
				} else if (rsuFrame.CALRARENFrameIdentify(data, 0, len)) {
					int length = rsuFrame.CALRARENDeSerialize(data, 0, len);

					if (length > 0) {
						if (mData != null) {
							mData.setRsuFrame(rsuFrame);
						}

						if (onDataRefreshListener != null) {
							this.onDataRefreshListener.onDataRefresh(mData);
							Log.e("rsuFrame", "rsuFrame");
						}
						return;
					}
				} else if (hostFrame.CALRARENFrameIdentify(data, 0, len)) {
					int length = hostFrame.CALRARENDeSerialize(data, 0, len);

					if (length > 0) {
						if (mData != null) {
							mData.setHostFrame(hostFrame);
						}

						if (onDataRefreshListener != null) {
							this.onDataRefreshListener.onDataRefresh(mData);
							Log.e("hostFrame", "hostFrame");
						}
						return;
					}
				} else if (trafficIncidentFrame.CALRARENFrameIdentify(data, 0, len)) {
					int length = trafficIncidentFrame
							.CALRARENDeSerialize(data, 0, len);

					if (length > 0) {
						if (mData != null) {
							mData.setTrafficIncidentFrame(trafficIncidentFrame);
						}
						if (onDataRefreshListener != null) {
							this.onDataRefreshListener.onDataRefresh(mData);
							Log.e("trafficIncidentFrame", "trafficIncidentFrame");
						}
						return;
					}
				} else if (boxSettingFrame.CALRARENFrameIdentify(data, 0, len)) {
					int length = boxSettingFrame.CALRARENDeSerialize(data, 0, len);

					if (length > 0) {
						if (mData != null) {
							mData.setBoxSettingFrame(boxSettingFrame);
						}
						if (onDataRefreshListener != null) {
							this.onDataRefreshListener.onDataRefresh(mData);
							Log.e("boxSettingFrame", "boxSettingFrame");
						}
						return;
					}
				} else if (lightResultFrame.CALRARENFrameIdentify(data, 0, len)) {
					Log.e("lightResultFrame",
							String.format("接收到%d字节的数据", len));
					int length = lightResultFrame.CALRARENDeSerialize(data, 0, len);
					if (length > 0) {
						Log.e("lightResultFrame",
								String.format("接收到%d字节的数据", len));
						if (mData != null) {
							mData.setTrafficLightResultFrame(lightResultFrame);
						}
						if (onDataRefreshListener != null) {
							this.onDataRefreshListener.onDataRefresh(mData);
							Log.e("lightResultFrame", "lightResultFrame");
						}
						return;
					}
				} else if (targetFrame.CALRARENFrameIdentify(data, 0, len)) {
					int length = targetFrame.CALRARENDeSerialize(data, 0, len);

					if (length > 0) {
						if (mData != null) {
							mData.setTargetFrame(targetFrame);
						}
						if (onDataRefreshListener != null) {
							this.onDataRefreshListener.onDataRefresh(mData);
							Log.e("targetFrame", "targetFrame");
						}
						return;
					}
				} else if (rsiResultFrame.CALRARENFrameIdentify(data, 0, len)) {
					int length = rsiResultFrame.CALRARENDeSerialize(data, 0, len);

					if (length > 0) {
						if (mData != null) {
							mData.setRsiResultFrame(rsiResultFrame);
						}
						if (onDataRefreshListener != null) {
							this.onDataRefreshListener.onDataRefresh(mData);
							Log.e("rsiResultFrame", "rsiResultFrame");
						}
						return;
					}
				} else if (mapResultFrame.CALRARENFrameIdentify(data, 0, len)) {
					int length = mapResultFrame.CALRARENDeSerialize(data, 0, len);

					if (length > 0) {
						if (mData != null) {
							mData.setMapResultFrame(mapResultFrame);
						}
						if (onDataRefreshListener != null) {
							this.onDataRefreshListener.onDataRefresh(mData);
							Log.e("mapResultFrame", "mapResultFrame");
						}
						return;
					}
				}

			} catch (Exception ex) {
				// Parsing exceptions and exceptions thrown by the listener both land here. They
				// are logged, and the receive loop goes on to the next packet.
				Log.e("DataProtocol", "数据解析失败", ex);
			}
		}
	}

	/**
	 * 接收数据刷新
	 * 
	 */
	public interface OnDataRefreshListener {

		/**
		 * The argument is the same Data instance on every call, and the receive thread keeps
		 * writing to it after the callback returns.
		 */
		public void onDataRefresh(Data mData);
	}
}
