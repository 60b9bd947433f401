package de.lanritro.designer.esb.xsl.model;

/**
 * RegexQuantifier class collection.
 * The RegexQuantifier enumeration defines the regular expression occurrency
 * quantifiers.
 *
 */
public enum RegexQuantifier {
	
	/** The token may occur zero or ones only */
	ZERO_OR_ONE,			//?
	/** The token may occur zero or many times */
	ZERO_OR_MANY,			//*
	/** The token may occur one or many times */
	ONE_ORE_MANY,			//+
}
