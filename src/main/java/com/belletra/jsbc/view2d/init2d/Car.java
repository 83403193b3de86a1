/*
 * Plain holder of a car's stats. SelectCar uses img and name as background resources and
 * multiplies price by 10 000 when paying in gold.
 */
package com.belletra.jsbc.view2d.init2d;

/**
 * One car of record/car.xml; img and name are drawable ids, price is in units of 10 000 gold.
 */
public class Car {
	/**
	 * Ownership is recorded by this id in PlayerInfo.car, and the payment code is "Car_" plus id +
	 * 1.
	 */
	private int id;
	private int img;
	private int max_speed;
	private int acceleration;
	private int control;
	private int price;
	private int name;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getImg() { return img; }
	public void setImg(int img) { this.img = img; }
	public int getMax_speed() { return max_speed; }
	public void setMax_speed(int max_speed) { this.max_speed = max_speed; }
	public int getAcceleration() { return acceleration; }
	public void setAcceleration(int acceleration) { this.acceleration = acceleration; }
	public int getControl() { return control; }
	public void setControl(int control) { this.control = control; }
	public int getPrice() { return price; }
	public void setPrice(int price) { this.price = price; }
	public int getName() { return name; }
	public void setName(int name) { this.name = name; }
}
