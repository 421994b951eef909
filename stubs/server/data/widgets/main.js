// STAND-IN for the MTS widgets' main.js: fills each event widget of the page with the event's content from
// the portal (widgets/event/content/?id=), then tells the page that the widgets are loaded.
(function () {
	var scripts = document.getElementsByTagName('script'), src = scripts[scripts.length - 1].src;
	var weburi = decodeURIComponent((src.match(/[?&]weburi=([^&]*)/) || [])[1] || '/');
	var portal = (src.match(/[?&]portalid=([^&]*)/) || [])[1] || '';
	window.addEventListener('load', function () {
		var widgets = document.getElementsByClassName('event_content_widget'), pending = widgets.length;
		function loaded() {
			if (--pending <= 0)
				_MTS_JQUERY(document).trigger('widgetsloaded');
		}
		for (var i = 0; i < widgets.length; i++) (function (widget) {
			var request = new XMLHttpRequest();
			request.open('GET', weburi + 'widgets/event/content/?id=' + widget.querySelector('input[name=id]').value + '&pid=' + portal);
			request.onload = function () {
				if (request.status == 200)
					widget.innerHTML = request.responseText;
				loaded();
			};
			request.onerror = loaded;
			request.send();
		})(widgets[i]);
		if (!widgets.length)
			loaded();
	});
})();
