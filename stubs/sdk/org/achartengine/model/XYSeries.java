// Stand-in for achartengine's XYSeries, written for this project: a list of (x, y) points in the order added (the title is not shown).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	private List<Double> mX = new ArrayList<Double>();
	private List<Double> mY = new ArrayList<Double>();

	public XYSeries(String title) {
	}

	public void add(double x, double y) {
		mX.add(x);
		mY.add(y);
	}

	public int getItemCount() {
		return mX.size();
	}

	public double getX(int index) {
		return mX.get(index);
	}

	public double getY(int index) {
		return mY.get(index);
	}
}
