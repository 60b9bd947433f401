<?xml version="1.0" encoding="UTF-8"?>
<!-- Brings a webservice configuration (.wsinc) to the form the editor reads before it is unmarshalled. The current
     form is copied unchanged; a correction of an older form goes here as a template of its own. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<xsl:template match="@*|node()">
		<xsl:copy>
			<xsl:apply-templates select="@*|node()"/>
		</xsl:copy>
	</xsl:template>

</xsl:stylesheet>
