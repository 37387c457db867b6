/*
 * Holds one navigation route as three ordered lists of RoutePoint (lead, main, trail), plus
 * sections, flags, times, coordinates and an image. Progress lives in each point's PassStatus.
 * updatePassed marks points near a location as passed, and the counting, distance and
 * remaining-time methods read the run of passed points from the start of getAllPoints().
 * collectPoints picks which two lists make up the active route, depending on whether the first
 * main point is passed. A lazily created shared instance is also offered through getInstance.
 */
package info.sybevex.komoro.navigation.route;

import android.graphics.Bitmap;
import android.location.Location;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.common.ContentBase;
import info.sybevex.komoro.navigation.location.PassStatus;
import info.sybevex.komoro.navigation.location.RoutePoint;
import info.sybevex.komoro.navigation.location.TurnType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Route extends ContentBase {

	private static Route instance = null;
	/**
	 * Main route points; getAllPoints places the lead list before them and the trail list after
	 * them.
	 */
	private ArrayList points = new ArrayList();
	private ArrayList leadPoints = new ArrayList();
	private ArrayList trailPoints = new ArrayList();
	/**
	 * RouteState entries, one per section; getRemainingTime indexes them by the passed count.
	 */
	private ArrayList sections = new ArrayList();
	private boolean started = false;
	private boolean navigating = false;
	private boolean offRoute = false;
	private TurnType mode = TurnType.Normal;
	private Bitmap image = null;
	private long startTime = 0L;
	private long endTime = 0L;
	private double latitude = 0.0D;
	private double longitude = 0.0D;
	private long selectedTime = 0L;
	private ArrayList localeIds = new ArrayList();

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards; the
	 * implicit public constructor still lets other Route objects be built directly.
	 */
	public static Route getInstance(){
		if (instance == null){
			instance = new Route();
		}
		return instance;
	}
	/**
	 * Set only by markSelected; nothing in this class clears it again.
	 */
	private boolean selected = false;
	
	/**
	 * Returns lead plus main points until the first main point is passed, then main plus trail
	 * points. When the array has at least two slots, it receives the first and last index of the
	 * main points within the result, or stays -1,-1 if there are no main points. Example: with 2
	 * lead and 3 main points and the first unpassed, the indices are 2 and 4; once that point is
	 * passed they become 0 and 2.
	 */
	public final ArrayList collectPoints(int[] paramArrayOfInt){
		ArrayList localArrayList = new ArrayList();
		if (paramArrayOfInt.length >= 2){
			paramArrayOfInt[0] = -1;
			paramArrayOfInt[1] = -1;
		}
		// An empty main list also takes this branch, so the result is just the trail points.
		if ((this.points.size() <= 0) || (((RoutePoint)this.points.get(0)).getStatus() == PassStatus.Passed))
		{
			for (int j = 0; j < this.points.size(); j++)
				localArrayList.add((RoutePoint)this.points.get(j));
			for (int j = 0; j < this.trailPoints.size(); j++)
				localArrayList.add((RoutePoint)this.trailPoints.get(j));
			if ((paramArrayOfInt.length >= 2) && (this.points.size() > 0))
			{
				paramArrayOfInt[0] = 0;
				paramArrayOfInt[1] = (-1 + this.points.size());
			}
		}
		else
		{
			for (int i = 0; i < this.leadPoints.size(); i++)
				localArrayList.add((RoutePoint)this.leadPoints.get(i));
			for (int i = 0; i < this.points.size(); i++)
				localArrayList.add((RoutePoint)this.points.get(i));
			if ((paramArrayOfInt.length >= 2) && (this.points.size() > 0)){
				paramArrayOfInt[0] = this.leadPoints.size();
				paramArrayOfInt[1] = (-1 + localArrayList.size());
			}
		}
		return localArrayList;
	}

	public final void setLatitude(double paramDouble){
		this.latitude = paramDouble;
	}
	public final void setImage(Bitmap paramBitmap){
		this.image = paramBitmap;
	}
	/**
	 * Marks each still-unpassed point within 25 metres of the location as passed, together with
	 * every point before it in the collected list, so jumping ahead also passes the skipped
	 * points. Later points are still checked in the same call, so the furthest near point decides
	 * how far the run reaches. Because the list comes from collectPoints, lead points drop out
	 * once the first main point is passed.
	 */
	public final void updatePassed(Location paramLocation){
		ArrayList localArrayList = collectPoints(new int[2]);
		for (int i = 0; i < localArrayList.size(); i++)
		{
			RoutePoint localRoutePoint = (RoutePoint)localArrayList.get(i);
			if (localRoutePoint.getStatus() != PassStatus.Unpassed)
				continue;
			Location localLocation = new Location("target");
			localLocation.setLatitude(localRoutePoint.getLatitude());
			localLocation.setLongitude(localRoutePoint.getLongitude());
			if (paramLocation.distanceTo(localLocation) < 25.0F)
			{
				localRoutePoint.setStatus(PassStatus.Passed);
				for (int j = i - 1; j >= 0; j--)
					((RoutePoint)localArrayList.get(j)).setStatus(PassStatus.Passed);
			}

		}
	}

	public final void setMode(TurnType paramTurnType){
		this.mode = paramTurnType;
	}
	public final void setStarted(boolean paramBoolean){
		this.started = paramBoolean;
	}
	public final void setNavigating(boolean paramBoolean){
		this.navigating = paramBoolean;
	}
	/**
	 * Off-route flag, written by the map's pass judging and read back by isOutOfRoute.
	 */
	public final void setOffRoute(boolean paramBoolean){
		this.offRoute = paramBoolean;
	}
	public final void setLongitude(double paramDouble){
		this.longitude = paramDouble;
	}
	public final void setStartTime(long paramLong){
		this.startTime = paramLong;
	}
	public final void setEndTime(long l){
		this.endTime = l;
	}
	@Override
	public final String getPath(){
		String str = "";
		if ((super.getPath() != null) && (super.getPath().length() != 0))
		{
			str = NavigationSettings.findSelectedArea().getPath() + "/";
			str = str + super.getPath();
		}
		return str;
	}
	public final void setSelectedTime(long paramLong){
		this.selectedTime = paramLong;
	}
	public final boolean isSelected() {
		return selected;
	}
	public final void markSelected(){
		selected = true;
	}
	public final long getSelectedTime() {
		return selectedTime;
	}
	public final boolean isStarted(){
		return this.started;
	}
	public final boolean isNavigating(){
		return this.navigating;
	}
	public final boolean isOutOfRoute(){
		return this.offRoute;
	}
	public final TurnType getMode(){
		return this.mode;
	}
	public final double getLatitude(){
		return this.latitude;
	}
	public final double getLongitude(){
		return this.longitude;
	}
	public final long getStartTime(){
		return this.startTime;
	}
	public final long getEndTime(){
		return this.endTime;
	}

	public final Bitmap getImage(){
		return this.image;
	}

	/**
	 * Returns the live list rather than a copy, so changes made by callers alter this route; the
	 * other list getters behave the same way.
	 */
	public final ArrayList getPoints(){
		return this.points;
	}
	public final ArrayList getLeadPoints(){
		return this.leadPoints;
	}
	public final ArrayList getTrailPoints(){
		return this.trailPoints;
	}
	public final ArrayList getSections(){
		return this.sections;
	}

	public final ArrayList getRoutePoints(){
		return collectPoints(new int[2]);
	}
	/**
	 * Builds a new list in the fixed order lead, main, trail; the counting and distance methods
	 * below all walk this order.
	 */
	public final ArrayList getAllPoints(){
		ArrayList localArrayList = new ArrayList();
		Object[] arrayOfObject1 = new Object[3];
		arrayOfObject1[0] = this.leadPoints;
		arrayOfObject1[1] = this.points;
		arrayOfObject1[2] = this.trailPoints;
		for (Object localObject1 : arrayOfObject1){
			for (Object localObject2 : (ArrayList)localObject1){
				localArrayList.add((RoutePoint)localObject2);
			}
		}
		return localArrayList;
	}
	/**
	 * Collects each point's non-zero time in getAllPoints order, boxed as Long, and skips points
	 * whose time is 0.
	 */
	public final List getPointIds(){
		ArrayList localArrayList = new ArrayList();
		Iterator localIterator = getAllPoints().iterator();
		do{
			if (!localIterator.hasNext())
				break;
			RoutePoint localRoutePoint = (RoutePoint)localIterator.next();
			if (localRoutePoint.getTime() == 0L)
				continue;
			localArrayList.add(localRoutePoint.getTime());
		}
		while (true);
		return localArrayList;
	}

	/**
	 * Returns -1 unless the first point is passed. Otherwise it counts passed points with a
	 * non-zero time and stops at the first point that is not passed. Example: passed(t=5),
	 * passed(t=0), passed(t=7), unpassed gives 2.
	 */
	public final int getPassedCount(){
		ArrayList localArrayList = getAllPoints();
		int i = -1;
		if ((localArrayList.size() > 0) && (((RoutePoint)localArrayList.get(0)).getStatus() == PassStatus.Passed))
		{
			i = 0;
			Iterator localIterator = localArrayList.iterator();
			while (localIterator.hasNext()){
				RoutePoint localRoutePoint = (RoutePoint)localIterator.next();
				if (localRoutePoint.getStatus() == PassStatus.Passed)
				{
					if (localRoutePoint.getTime() != 0) i++;
				}
				else
					return i;
			}
		}
		return i;
	}
	
	/**
	 * Sums straight-line distances in metres between consecutive passed points from the start,
	 * stopping at the first point that is not passed. The running sum is truncated to a whole
	 * number after each step, and no passed point or a single one gives 0.
	 */
	public final long getPassedDistance(){
		long l1 = 0L;
		Location localLocation1 = null;
		Iterator localIterator = getAllPoints().iterator();
		while (localIterator.hasNext())
		{
			Location localLocation2 = new Location("target");
			RoutePoint localRoutePoint = (RoutePoint)localIterator.next();
			if (localRoutePoint.getStatus() == PassStatus.Passed)
			{
				localLocation2.setLatitude(localRoutePoint.getLatitude());
				localLocation2.setLongitude(localRoutePoint.getLongitude());
				if (localLocation1 != null)
				{
					l1 = (long)(l1 + localLocation1.distanceTo(localLocation2));
				}
				localLocation1 = localLocation2;
			}
			else
			{
				return l1;
			}
		}
		return l1;
	}
	/**
	 * Walks the same way over every point regardless of status, giving the whole route length in
	 * metres, truncated after each step.
	 */
	public final long getTotalDistance(){
		long l1 = 0L;
		Location localObject = null;
		Iterator localIterator = getAllPoints().iterator();
		while (localIterator.hasNext())
		{
			Location localLocation = new Location("target");
			RoutePoint localRoutePoint = (RoutePoint)localIterator.next();
			localLocation.setLatitude(localRoutePoint.getLatitude());
			localLocation.setLongitude(localRoutePoint.getLongitude());
			if (localObject != null)
			{
				l1 = (long)(l1 + localObject.distanceTo(localLocation));
			}
			localObject = localLocation;
		}
		return l1;
	}
	/**
	 * If nothing is passed (-1), this adds getRequiredTime() + getSightseeingTime() for every section.
	 * Otherwise section i contributes its required time scaled by the share of its points still
	 * unpassed, and each later section contributes its full sum. For example, a required time of 600
	 * with 4 points and 1 passed gives 600/4*3 = 450.
	 */
	public final long getRemainingTime(){
		long l1 = 0L;
		int i = getPassedCount();
		if (i == -1)
			for (RouteState state : (ArrayList<RouteState>) this.sections){
				l1 = l1 + state.getRequiredTime() + state.getSightseeingTime();
			}
		else
		{
			int j = 0;
			int k = 0;
			int m = 0;

			// count the points of the current section and how many of them are passed
			for (Iterator i1 = getAllPoints().iterator(); i1.hasNext(); ){
				RoutePoint rp = (RoutePoint)i1.next();
				// m counts the timed points seen so far, so section i runs from the i-th timed
				// point up to just before the next one; for i of 0 it is the points before the
				// first timed point. Example: with i=1 and points T, x, y, T, the loop counts j=3
				// and stops at the second T.
				if (rp.getTime() != 0){
					m ++;
					if (i < m) break;
				}
				if (i == m){
					j ++;
					if (rp.getStatus() == PassStatus.Passed) {
						k ++;
					}
				}
			}
			for (int n = 0; n < this.sections.size(); n++)
			{
				RouteState localRouteState = (RouteState)this.sections.get(n);
				// Sections before the current one are finished and add nothing.
				if (n < i)
					continue;
				if (n == i)
				{
					// A section with no counted points adds nothing, which also avoids dividing by
					// zero; the scaled share is truncated to a long as it is added.
					if (j != 0)
						l1 = (long)(l1 + ((double)localRouteState.getRequiredTime() / j) * (j - k));
				}
				else if (n > i)
					l1 = l1 + localRouteState.getRequiredTime() + localRouteState.getSightseeingTime();
			}

		}
		return l1;
	}
	/**
	 * Statuses of every point in getAllPoints order, matching that list index for index.
	 */
	public final List getPointStates(){
		ArrayList localArrayList = new ArrayList();
		Iterator localIterator = getAllPoints().iterator();
		while (localIterator.hasNext())
			localArrayList.add(((RoutePoint)localIterator.next()).getStatus());
		return localArrayList;
	}
	public final ArrayList getLocaleIds(){
		return this.localeIds;
	}

}
