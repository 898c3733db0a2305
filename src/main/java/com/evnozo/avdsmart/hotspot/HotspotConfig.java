/*
 * Bundles everything one hotspot needs on screen: the PopupWindow that shows it, the parsed
 * Hotspot, its BlockConfig and Component, a list of ElementGroups, a p3 Asset, and a second
 * BlockConfig and Component pair. Callers assemble it through the setters after loading the parts.
 * The no-argument constructor fills every slot with a fresh object, so nothing is null until a
 * setter or a copied config puts one there.
 */
package com.evnozo.avdsmart.hotspot;

import android.widget.PopupWindow;

import java.util.LinkedList;
import java.util.List;

/**
 * 本类是为了每个hotspot 封装Hotspot的所有配置信息
 */
public class HotspotConfig {
	private String type;
	private PopupWindow popupWindow; // hotspot 对应popupwindow
	private Hotspot hotspot;// hotspot json
	private BlockConfig block_hotspot; // blockhotspot的配置信息
	private Component component_hotspot; // blockhotspot 对应单个component
	private List<ElementGroup> elements_hotspot; // blockhotspot 对应多个element
	private Asset p3_hotspot; // blockhotspot 对应单个p3
    private BlockConfig block_second; // 第二个config
    private Component component_second; // 第二个Component
	public HotspotConfig() {
		// Default type, used until setType replaces it.
		this.type = "defaultlefttop";
		// A PopupWindow is created here with no content or size, ready to be swapped by
		// setPopupWindow.
		this.popupWindow = new PopupWindow();
		this.hotspot = new Hotspot();
		this.block_hotspot = new BlockConfig();
		this.component_hotspot = new Component();
		this.elements_hotspot = new LinkedList<ElementGroup>();
		this.p3_hotspot = new Asset();
        this.block_second = new BlockConfig();
        this.component_second = new Component();
	}

	/**
	 * Copies references only, so both configs share one PopupWindow, element list and model
	 * objects; a change made through either is visible through the other.
	 */
	public HotspotConfig(HotspotConfig other) {
		this.type = other.type;
		this.popupWindow = other.popupWindow;
		this.hotspot = other.hotspot;
		this.block_hotspot = other.block_hotspot;
		this.component_hotspot = other.component_hotspot;
		this.elements_hotspot = other.elements_hotspot;
		this.p3_hotspot = other.p3_hotspot;
        this.block_second = other.block_second;
        this.component_second = other.component_second;
	}

	public PopupWindow getPopupWindow() {
		return this.popupWindow;
	}

	public Component getComponentHotspot() {
		return this.component_hotspot;
	}

	public BlockConfig getBlockHotspot() {
		return this.block_hotspot;
	}

	public Hotspot getHotspot() {
		return this.hotspot;
	}

	public Asset getP3Hotspot() {
		return p3_hotspot;
	}

	public String getType() {
		return type;
	}

	public List<ElementGroup> getElementsHotspot() {
		return elements_hotspot;
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	public void setComponentHotspot(Component component) {
		this.component_hotspot = component;
	}

	public void setBlockHotspot(BlockConfig blockconfig) {
		this.block_hotspot = blockconfig;
	}

	public void setHotspot(Hotspot hotspot) {
		this.hotspot = hotspot;
	}

	public void setP3Hotspot(Asset p3) {
		this.p3_hotspot = p3;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Stores the given list itself, not a copy.
	 */
	public void setElementsHotspot(List<ElementGroup> list) {
		this.elements_hotspot = list;
	}

    public Component getComponentSecond() {
        return component_second;
    }

    public void setComponentSecond(Component component_second) {
        this.component_second = component_second;
    }

    public void setBlockSecond(BlockConfig block_second) {
        this.block_second = block_second;
    }

	// the names the overlay code uses
	public Asset getComponentData() { return p3_hotspot; }
	/**
	 * getComponentData returns the p3 asset, and getClickAction returns the second component, not
	 * the click list of the first.
	 */
	public Component getClickAction() { return component_second; }
}
