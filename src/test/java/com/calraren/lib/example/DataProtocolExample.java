package com.calraren.lib.example;

import com.calraren.lib.data.Data;
import com.calraren.lib.dataprocess.Participant;
import com.calraren.lib.dataprocess.ParticipantFrame;
import com.calraren.lib.dataprocess.TrafficLightResult;
import com.calraren.lib.dataprocess.TrafficLightResultFrame;
import com.calraren.lib.protocol.DataProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a box session against the box at 127.0.0.1 (the stand-in in stubs/, see the README) and
 * prints what arrives. Robolectric is the Android host. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class DataProtocolExample {

	private ParticipantFrame participants;
	private TrafficLightResultFrame results;

	private void print(Data data) {
		// Data keeps every frame of the last 5 seconds: print only the frames that are new.
		if (data.getParticipantFrame() != null && data.getParticipantFrame() != participants) {
			participants = data.getParticipantFrame();
			for (Participant p : participants.objectList) {
				System.out.printf("participant %d: type 0x%02X, longitude %.6f, latitude %.6f, speed %.1f m/s%n",
						p.participantID, p.type, p.longitude, p.latitude, p.speed);
			}
		}
		if (data.getTrafficLightResultFrame() != null && data.getTrafficLightResultFrame() != results) {
			results = data.getTrafficLightResultFrame();
			for (TrafficLightResult r : results.objectList) {
				System.out.printf("traffic light result: light %d, %d s left, recommended speed %.2f to %.2f%n",
						r.lightstate, r.timeleft, r.recspeedfloor, r.recspeedceil);
			}
		}
	}

	@Test
	public void run() throws InterruptedException {
		DataProtocol protocol = DataProtocol.getInstance();
		protocol.setIP("127.0.0.1");
		protocol.setPort(Short.parseShort(System.getProperty("box.port", "11301")));
		protocol.setOnDataRefreshListener(this::print);
		protocol.start();
		Thread.sleep(5000);
		protocol.stop();
	}
}
