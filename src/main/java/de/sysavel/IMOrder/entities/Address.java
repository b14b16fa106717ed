package de.sysavel.IMOrder.entities;

public class Address {
}
