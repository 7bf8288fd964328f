/*
 * An empty Serializable type with a fixed version UID and no state of its own.
 */
package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;

/**
 * 考试题目Bean. Only held in the lists of SerializableList; no property of it is read anywhere,
 * so it declares none.
 */
public class ExamTopicBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
