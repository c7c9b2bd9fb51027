/*
 * Gathers one decoded frame of each protocol type into a single mutable holder, so code that
 * parses several frames can pass them around together. Each field is null until its setter runs,
 * and nothing here decodes, validates or cross-checks the frames: callers fill the slots they have
 * and read back the ones they need. A setter stores the given reference itself, so the holder and
 * the caller share one frame object, and later changes through either are visible to both. No
 * locking is present, so a holder used from several threads needs outside coordination.
 */
package com.calraren.lib.data;

import com.calraren.lib.dataprocess.BoxSettingFrame;
import com.calraren.lib.dataprocess.HostFrame;
import com.calraren.lib.dataprocess.LogicMapFrame;
import com.calraren.lib.dataprocess.MapResultFrame;
import com.calraren.lib.dataprocess.OBUFrame;
import com.calraren.lib.dataprocess.ParticipantFrame;
import com.calraren.lib.dataprocess.PermissionFrame;
import com.calraren.lib.dataprocess.RSIResultFrame;
import com.calraren.lib.dataprocess.RSUFrame;
import com.calraren.lib.dataprocess.RegisterFrame;
import com.calraren.lib.dataprocess.TargetFrame;
import com.calraren.lib.dataprocess.TrafficIncidentFrame;
import com.calraren.lib.dataprocess.TrafficLightFrame;
import com.calraren.lib.dataprocess.TrafficLightResultFrame;

/**
 * Holds at most one frame per type: calling a setter again replaces the earlier frame instead of
 * collecting them.
 */
public class Data {
	
	/**
	 * Each slot below starts out null and is read and written only through its own getter and
	 * setter pair.
	 */
	private HostFrame hostFrame;
	private OBUFrame obuFrame;
	private ParticipantFrame participantFrame;
	private RSUFrame rsuFrame;
	private MapResultFrame mapResultFrame;
	
	private BoxSettingFrame boxSettingFrame;
	
	private RSIResultFrame rsiResultFrame;
	
	private TargetFrame targetFrame;
	
	private TrafficLightResultFrame trafficLightResultFrame;
	private TrafficLightFrame trafficLightFrame;
	private RegisterFrame registerFrame;
	
	private TrafficIncidentFrame trafficIncidentFrame;
	
	private PermissionFrame permissionFrame;
	private LogicMapFrame logicMapFrame;
	
	/**
	 * Returns null if setBoxSettingFrame has not been called or was last called with null.
	 */
	public BoxSettingFrame getBoxSettingFrame() {
		return boxSettingFrame;
	}

	public void setBoxSettingFrame(BoxSettingFrame boxSettingFrame) {
		this.boxSettingFrame = boxSettingFrame;
	}

	public HostFrame getHostFrame() {
		return hostFrame;
	}

	/**
	 * Concatenates every slot in declaration order, so each frame is rendered by its own toString,
	 * and an unset slot prints as the word null instead of throwing.
	 */
	@Override
	public String toString() {
		return "Data [hostFrame=" + hostFrame + ", obuFrame=" + obuFrame
				+ ", participantFrame=" + participantFrame + ", rsuFrame="
				+ rsuFrame + ", mapResultFrame=" + mapResultFrame
				+ ", boxSettingFrame=" + boxSettingFrame
				+ ", rsiResultFrame=" + rsiResultFrame + ", targetFrame="
				+ targetFrame + ", trafficLightResultFrame="
				+ trafficLightResultFrame + ", trafficLightFrame="
				+ trafficLightFrame + ", registerFrame=" + registerFrame
				+ ", trafficIncidentFrame=" + trafficIncidentFrame
				+ ", permissionFrame=" + permissionFrame + ", logicMapFrame="
				+ logicMapFrame + "]";
	}

	/**
	 * Passing null clears the host slot, and the frame passed in is stored as the same object, not
	 * a copy.
	 */
	public void setHostFrame(HostFrame hostFrame) {
		this.hostFrame = hostFrame;
	}

	public OBUFrame getObuFrame() {
		return obuFrame;
	}

	public void setObuFrame(OBUFrame obuFrame) {
		this.obuFrame = obuFrame;
	}

	public ParticipantFrame getParticipantFrame() {
		return participantFrame;
	}

	public void setParticipantFrame(ParticipantFrame participantFrame) {
		this.participantFrame = participantFrame;
	}

	public RSUFrame getRsuFrame() {
		return rsuFrame;
	}

	public void setRsuFrame(RSUFrame rsuFrame) {
		this.rsuFrame = rsuFrame;
	}

	public MapResultFrame getMapResultFrame() {
		return mapResultFrame;
	}

	public void setMapResultFrame(MapResultFrame mapResultFrame) {
		this.mapResultFrame = mapResultFrame;
	}

	public RSIResultFrame getRsiResultFrame() {
		return rsiResultFrame;
	}

	public void setRsiResultFrame(RSIResultFrame rsiResultFrame) {
		this.rsiResultFrame = rsiResultFrame;
	}

	public TargetFrame getTargetFrame() {
		return targetFrame;
	}

	public void setTargetFrame(TargetFrame targetFrame) {
		this.targetFrame = targetFrame;
	}

	public TrafficLightResultFrame getTrafficLightResultFrame() {
		return trafficLightResultFrame;
	}

	public void setTrafficLightResultFrame(TrafficLightResultFrame trafficLightResultFrame) {
		this.trafficLightResultFrame = trafficLightResultFrame;
	}

	public TrafficLightFrame getTrafficLightFrame() {
		return trafficLightFrame;
	}

	public void setTrafficLightFrame(TrafficLightFrame trafficLightFrame) {
		this.trafficLightFrame = trafficLightFrame;
	}

	public RegisterFrame getRegisterFrame() {
		return registerFrame;
	}

	public void setRegisterFrame(RegisterFrame registerFrame) {
		this.registerFrame = registerFrame;
	}

	public TrafficIncidentFrame getTrafficIncidentFrame() {
		return trafficIncidentFrame;
	}

	public void setTrafficIncidentFrame(TrafficIncidentFrame trafficIncidentFrame) {
		this.trafficIncidentFrame = trafficIncidentFrame;
	}

	public PermissionFrame getPermissionFrame() {
		return permissionFrame;
	}

	public void setPermissionFrame(PermissionFrame permissionFrame) {
		this.permissionFrame = permissionFrame;
	}

	/**
	 * Returns the same LogicMapFrame reference last stored, so changing it changes what this
	 * holder reports.
	 */
	public LogicMapFrame getLogicMapFrame() {
		return logicMapFrame;
	}

	public void setLogicMapFrame(LogicMapFrame logicMapFrame) {
		this.logicMapFrame = logicMapFrame;
	}

}
