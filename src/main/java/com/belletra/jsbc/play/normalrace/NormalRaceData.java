/*
 * Parses record/track.xml from the app's assets with a pull parser into one data object. Only
 * start tags are examined. Single-value tags overwrite their field, so a repeated tag keeps its
 * last value. point, pad and gold tags append in file order and become arrays. Cars and pad models
 * are left unset here and filled in by the races.
 */
package com.belletra.jsbc.play.normalrace;

import android.content.Context;
import android.util.Xml;

import com.belletra.f3d.entity.GameEntity;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * A race's cars and pads, and its track as record/track.xml gives it: the loop's points in
 * driving order, its width, the start line, the track's highest and lowest points, the boost pads,
 * where the gold lies, the laps and the number of NPCs.
 */
public class NormalRaceData {
	public static final String RECORD_TRACK_FILE = "record/track.xml";

	public GameEntity playerCar;
	public GameEntity[] npcCars;
	public int npcNum;
	public int totalCircles;
	public SimpleVector mStartPos;
	public Object3D[] accTriggers;

	public SimpleVector[] wayPoints;
	public float trackWidth;
	public SimpleVector highPoint;
	public SimpleVector lowPoint;
	public SimpleVector[] padPoints;
	public SimpleVector[] goldPoints;

	public static NormalRaceData read(Context context) {
		NormalRaceData data = new NormalRaceData();
		List<SimpleVector> points = new ArrayList<SimpleVector>();
		List<SimpleVector> pads = new ArrayList<SimpleVector>();
		List<SimpleVector> gold = new ArrayList<SimpleVector>();
		try {
			InputStream xml = context.getAssets().open(RECORD_TRACK_FILE);
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(xml, "utf-8");
			// nextText moves the parser to the element's end tag, so the next() call continues
			// after the element.
			for (int event = pullParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = pullParser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = pullParser.getName();
				if ("laps".equals(name)) {
					// Surrounding whitespace is trimmed before parsing. Text that is not a number
					// throws and ends up in the catch below.
					data.totalCircles = Integer.parseInt(pullParser.nextText().trim());
				} else if ("npcs".equals(name)) {
					data.npcNum = Integer.parseInt(pullParser.nextText().trim());
				} else if ("width".equals(name)) {
					data.trackWidth = Float.parseFloat(pullParser.nextText().trim());
				} else if ("start".equals(name)) {
					data.mStartPos = vector(pullParser.nextText());
				} else if ("high".equals(name)) {
					data.highPoint = vector(pullParser.nextText());
				} else if ("low".equals(name)) {
					data.lowPoint = vector(pullParser.nextText());
				} else if ("point".equals(name)) {
					points.add(vector(pullParser.nextText()));
				} else if ("pad".equals(name)) {
					pads.add(vector(pullParser.nextText()));
				} else if ("gold".equals(name)) {
					gold.add(vector(pullParser.nextText()));
				}
			}
			xml.close();
		} catch (Exception e) {
			// Any I/O or parse failure is rethrown unchecked with the original as its cause, so
			// constructing the race fails.
			throw new RuntimeException(e);
		}
		// Missing point, pad or gold tags give empty arrays, not null. Missing start, high or low
		// tags leave those fields null.
		data.wayPoints = points.toArray(new SimpleVector[points.size()]);
		data.padPoints = pads.toArray(new SimpleVector[pads.size()]);
		data.goldPoints = gold.toArray(new SimpleVector[gold.size()]);
		return data;
	}

	private static SimpleVector vector(String text) {
		// Splits on runs of whitespace, so "10  0.5 -3" gives (10, 0.5, -3). Fewer than three
		// numbers throws; any extra numbers are ignored.
		String[] xyz = text.trim().split("\\s+");
		return new SimpleVector(Float.parseFloat(xyz[0]), Float.parseFloat(xyz[1]), Float.parseFloat(xyz[2]));
	}
}
