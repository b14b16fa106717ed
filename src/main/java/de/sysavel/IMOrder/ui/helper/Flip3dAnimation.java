package de.sysavel.IMOrder.ui.helper;

public class Flip3dAnimation {
}
