/*
 * Abstract serializable record that subclasses extend, each supplying its own listener URL path.
 */
package com.renratro.psscore.DataCollection;

import java.io.Serializable;
import java.util.Date;

public abstract class SharedEntity implements Serializable {
	private static final long serialVersionUID = 711008291872661624L;

	/**
	 * Stamps the creation time once, at construction.
	 */
	protected SharedEntity() {
		this.CreatedDate = new Date();
	}

	public abstract String getListenerUrlPath();

	public String ClientVersion;
	public Date CreatedDate;
}
