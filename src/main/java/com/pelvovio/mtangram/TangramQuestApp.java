/*
 * Parses a category's XML resource into Shape objects, one for each hint element, and caches the
 * list by resource id. Each Shape holds a fresh piece set that the element's attributes place.
 * Every caller, such as the category dialog's count and the game, gets the same list and the same
 * Shape objects.
 */
package com.pelvovio.mtangram;

import android.app.Application;
import android.content.res.XmlResourceParser;
import android.util.SparseArray;

import com.pelvovio.mtangram.data.Shape;
import com.pelvovio.mtangram.geometry.ConvexPolygon;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class TangramQuestApp extends Application {
	// Attribute prefixes of a hint element, in the order of Shape.newPieceSet.
	private static final String[] PIECE_NAMES = {"tri_b_1", "tri_b_2", "tri_m", "tri_s_1",
			"tri_s_2", "square", "para"};

	/**
	 * Maps a resource id to its shapes; a resource is stored only after it parses fully.
	 */
	private final SparseArray<ArrayList<Shape>> mCategories = new SparseArray<ArrayList<Shape>>();

	/** The shapes of a category's XML file, parsed on the first call. */
	public ArrayList<Shape> getShapesOfCategory(int xmlResId) {
		ArrayList<Shape> shapes = mCategories.get(xmlResId);
		if (shapes != null) {
			return shapes;
		}
		shapes = new ArrayList<Shape>();
		XmlResourceParser parser = getResources().getXml(xmlResId);
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// The loop starts on the document-start event; that event and every other non-hint
				// event are skipped.
				if (event != XmlPullParser.START_TAG || !"hint".equals(parser.getName())) {
					continue;
				}
				ArrayList<ConvexPolygon> pieces = Shape.newPieceSet();
				for (int i = 0; i < PIECE_NAMES.length; i++) {
					// Attribute names join a prefix and a suffix: "square" reads square_x,
					// square_y and square_degree. A missing attribute makes the parse call throw.
					pieces.get(i).setPivot(Float.parseFloat(parser.getAttributeValue(null, PIECE_NAMES[i] + "_x")),
							Float.parseFloat(parser.getAttributeValue(null, PIECE_NAMES[i] + "_y")));
					pieces.get(i).setRotationDegrees(Integer.parseInt(parser.getAttributeValue(null, PIECE_NAMES[i] + "_degree")));
				}
				// Index 6 is the parallelogram. Boolean.parseBoolean returns false for a missing
				// attribute, so the piece is then unflipped.
				pieces.get(6).setFlipped(Boolean.parseBoolean(parser.getAttributeValue(null, "para_flipped")));
				shapes.add(new Shape(Integer.parseInt(parser.getAttributeValue(null, "id")), pieces));
			}
		} catch (Exception e) {
			// Nothing is cached after a failure, so the next call parses again.
			throw new IllegalStateException("Unreadable shapes in resource " + xmlResId, e);
		} finally {
			parser.close();
		}
		mCategories.put(xmlResId, shapes);
		return shapes;
	}
}
