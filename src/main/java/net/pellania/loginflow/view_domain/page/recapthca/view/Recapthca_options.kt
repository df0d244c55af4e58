package net.pellania.loginflow.view_domain.page.recapthca.view

// HTML page rendering the reCAPTCHA widget for the given site key
fun getRecaptcha(key: String) = """
<!DOCTYPE html>
<html>
<head>
    <meta name="viewport" content="width=device-width" />

    <script type="text/javascript">
        let observers = new Array();
        const observeDOM = function(element, completion) {
           const obs = new MutationObserver(completion);
           obs.observe(element, {
             attributes: true,
             childList: true,
             subtree: true,
             attributeFilter: ["style"]
           });
           observers.push(obs);
        };
        const clearObservers = function() {
              observers.forEach(function(o) {
                o.disconnect();
              });
              observers = [];
            };
        var onloadCallback = function() {
            grecaptcha.render(
                "submit",
                {
                sitekey: "$key",
                callback: function(token) {
                    if (NativeClient) {
                        NativeClient.onTokenSuccess(token);
                        clearObservers();
                    }
                },
                "expired-callback": function() {
                  console.log({ error: 28 });
                  clearObservers();
                },
                "error-callback": function() {
                  console.log({ error: 29 });
                  clearObservers();
                },
                size: "visible"
            });
            grecaptcha.ready(function() {
                observeDOM(
                    document.getElementById("body"),
                    function(mut) {
                        const success = !!mut.find(
                            function({ addedNodes }) {
                                return Array.from(
                                    addedNodes.values
                                        ? addedNodes.values()
                                        : addedNodes
                                    ).find(function({ nodeName, name }) {
                                        return nodeName === "IFRAME" && !!name;
                                    }
                                );
                            }
                        );
                        if (success) {
                            console.log({ action: "didLoad" });
                        }
                    });
            });
        };
   </script>


</head>
    <body id="body">
    <span id="submit" style="visibility: visible;">

    </span>

    <script src="https://www.google.com/recaptcha/api.js?onload=onloadCallback&render=explicit" async defer></script>

    </body>
</html>
""".trim()
