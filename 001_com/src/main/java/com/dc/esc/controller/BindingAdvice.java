package com.dc.esc.controller;

import org.springframework.beans.propertyeditors.StringTrimmerEditor;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.InitBinder;

/**
 * An entity bound from a form with an empty "id" (a new row) gets a null id, so save() inserts it.
 */
@ControllerAdvice
public class BindingAdvice {

	@InitBinder
	public void initBinder(WebDataBinder binder) {
		// true turns an empty or blank id into null. This applies only to fields named "id".
		binder.registerCustomEditor(String.class, "id", new StringTrimmerEditor(true));
	}
}
