package com.belletra.jsbc.view2d.init2d;

/**
 * One track of record/map.xml with the gold rewards for places 1 to 3.
 */
public class Map {
	private int id;
	/**
	 * one, two and three hold the gold for first, second and third place.
	 */
	private int one;
	private int two;
	private int three;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getOne() { return one; }
	public void setOne(int one) { this.one = one; }
	public int getTwo() { return two; }
	public void setTwo(int two) { this.two = two; }
	public int getThree() { return three; }
	public void setThree(int three) { this.three = three; }
}
