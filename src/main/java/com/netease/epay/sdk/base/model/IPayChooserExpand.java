package com.netease.epay.sdk.base.model;

/**
 * A pay chooser entry that decides itself whether its description shows.
 */
public interface IPayChooserExpand extends IPayChooser {
    boolean showDesc();
}
