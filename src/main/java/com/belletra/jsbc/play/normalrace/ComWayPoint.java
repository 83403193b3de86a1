/*
 * Holds an NPC's waypoint loop and the index of the waypoint it is heading for; reset returns it
 * to the first point.
 */
package com.belletra.jsbc.play.normalrace;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.entity.Component;
import com.threed.jpct.SimpleVector;

public class ComWayPoint extends Component{
	private SimpleVector[] mWayPoints;

	public int nextWayIndex;
	@Override
	public void reset() {
		nextWayIndex = 0;
	}
	@Override
	public ComponentType getType() {
		return ComponentType.WAYPOINT;
	}
	
	public void init(SimpleVector[] wayPoints){
		Debug.assertNotNull(wayPoints);
		// The array is kept as passed in.
		mWayPoints = wayPoints;
	}
	
	public int getTotalNum(){
		return mWayPoints.length;
	}
	public SimpleVector getNextWaypoint(){
		return mWayPoints[nextWayIndex];
	}
	public SimpleVector getWaypoint(int index){
		return mWayPoints[index];
	}
	
	public void increace(){
		// Wraps around: with 5 points, index 4 goes to 0.
		nextWayIndex = ++nextWayIndex % getTotalNum();
	}
}
