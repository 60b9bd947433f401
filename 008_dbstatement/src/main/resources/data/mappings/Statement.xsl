<?xml version="1.0" encoding="UTF-8"?>
<!--
	Turns a statement file into an XSLT mapping. The mapping, applied to a document of the mapping input's form,
	gives the statements with each parameter value that has a valueOf attribute taken from that path of the document.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:axsl="urn:statement-mapping:xsl">
	<xsl:namespace-alias stylesheet-prefix="axsl" result-prefix="xsl"/>
	<xsl:output method="xml" indent="yes" encoding="UTF-8"/>

	<xsl:template match="/">
		<axsl:stylesheet version="1.0">
			<axsl:output method="xml" indent="yes" encoding="UTF-8" cdata-section-elements="sql"/>
			<axsl:template match="/">
				<xsl:apply-templates select="*"/>
			</axsl:template>
		</axsl:stylesheet>
	</xsl:template>

	<!-- each element is written as it is, its attributes as attribute instructions (their values are no templates) -->
	<xsl:template match="*">
		<xsl:copy>
			<xsl:for-each select="@*[name() != 'valueOf' and not(parent::statements and name() = 'mappingInput')]">
				<axsl:attribute name="{name()}">
					<xsl:value-of select="."/>
				</axsl:attribute>
			</xsl:for-each>
			<xsl:choose>
				<xsl:when test="@valueOf">
					<axsl:value-of select="{@valueOf}"/>
				</xsl:when>
				<xsl:otherwise>
					<xsl:apply-templates select="node()"/>
				</xsl:otherwise>
			</xsl:choose>
		</xsl:copy>
	</xsl:template>

	<xsl:template match="text()">
		<axsl:text>
			<xsl:value-of select="."/>
		</axsl:text>
	</xsl:template>

	<xsl:template match="comment()|processing-instruction()"/>
</xsl:stylesheet>
