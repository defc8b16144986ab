/*
 * Describes a puzzle level by its size and whether rotation and answers are enabled.
 */
package com.telvaria.kpopblackpinkjigsaw.model

class Level(val puzzleSize: Int, val rotate: Boolean, val answer: Boolean)
